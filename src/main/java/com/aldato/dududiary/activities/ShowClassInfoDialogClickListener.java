/*
 * Binds an EditTextDialog to its ShowClassInfoActivity so that a dialog button press reaches
 * onClassNameConfirmed. The stored EditTextDialog is passed along with the DialogInterface and
 * button index that Android supplies, so the activity receives the typed dialog as well as the
 * interface.
 */
package com.aldato.dududiary.activities;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

final class ShowClassInfoDialogClickListener implements DialogInterface.OnClickListener {
    private final ShowClassInfoActivity activity;
    private final EditTextDialog        dialog;

    private ShowClassInfoDialogClickListener(ShowClassInfoActivity activity,
                                             EditTextDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(ShowClassInfoActivity activity, EditTextDialog dialog) {
        return new ShowClassInfoDialogClickListener(activity, dialog);
    }

    private static DialogInterface.OnClickListener newInstance(ShowClassInfoActivity activity, EditTextDialog dialog) {
        return new ShowClassInfoDialogClickListener(activity, dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the button id Android supplies, such as DialogInterface.BUTTON_POSITIVE, passed on
        // unchanged.
        activity.onClassNameConfirmed(dialog, dialogInterface, i);
    }
}
