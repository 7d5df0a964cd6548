/*
 * One stateless dialog-button listener that hands every click, with its dialog and button index
 * unchanged, to the static ParentAddChildActivity.onDateDialogCancelled.
 */
package com.aldato.dududiary.activities.parent;

import android.content.DialogInterface;

final class AddChildDismissListener implements DialogInterface.OnClickListener {
    /**
     * Holds no fields, so this single instance can serve any number of dialogs at once.
     */
    private static final AddChildDismissListener INSTANCE = new AddChildDismissListener();

    private AddChildDismissListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ParentAddChildActivity.onDateDialogCancelled(dialog, which);
    }
}
