/*
 * Dialog button listener that ties a CreateNewClassActivity to one EditTextDialog. On click it
 * calls onClassNameEntered with the stored EditTextDialog, so the activity can read the typed
 * name, plus the clicked DialogInterface and button index.
 */
package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

final class NameConfirmListeners implements DialogInterface.OnClickListener {

    private final CreateNewClassActivity owner;
    private final EditTextDialog dialog;

    private NameConfirmListeners(CreateNewClassActivity owner, EditTextDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener createListener(CreateNewClassActivity activity, EditTextDialog editTextDialog) {
        return new NameConfirmListeners(activity, editTextDialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onClassNameEntered(this.dialog, dialog, which);
    }
}
