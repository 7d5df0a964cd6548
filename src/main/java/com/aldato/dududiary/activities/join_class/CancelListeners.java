/*
 * Shared, stateless dialog click listener that forwards every click, with its dialog and button,
 * to CreateNewClassActivity.onDialogCancel; one instance serves all callers.
 */
package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

final class CancelListeners implements DialogInterface.OnClickListener{

    private static final CancelListeners INSTANCE = new CancelListeners();

    private CancelListeners() {}

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateNewClassActivity.onDialogCancel(dialog, which);
    }
}
