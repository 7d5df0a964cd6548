/*
 * getInstance hands every caller the same object, built once when the class loads. Since it has no
 * fields, one object can serve any number of dialogs at once.
 */
package com.aldato.dududiary.activities;

import android.content.DialogInterface;

/**
 * Stateless shared dialog listener. which is passed straight through to onCancelDialog.
 */
final class ShowClassInfoDialogListener implements DialogInterface.OnClickListener {
    private static final ShowClassInfoDialogListener INSTANCE = new ShowClassInfoDialogListener();

    private ShowClassInfoDialogListener() { }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShowClassInfoActivity.onCancelDialog(dialog, which);
    }
}
