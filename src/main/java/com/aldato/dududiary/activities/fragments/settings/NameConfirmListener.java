/*
 * Handles the OK button of the name dialog. It keeps the fragment and the EditTextDialog whose
 * text is to be saved, and on a click it calls saveName, which either stores the name and sends
 * the update or shows an error dialog whose button reopens the input.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

final class NameConfirmListener implements DialogInterface.OnClickListener {

    private final SettingsUserProfileFragment fragment;
    private final EditTextDialog inputDialog;

    private NameConfirmListener(
                            SettingsUserProfileFragment fragment,
                            EditTextDialog inputDialog) {
        this.fragment = fragment;
        this.inputDialog = inputDialog;
    }

    public static DialogInterface.OnClickListener create(
                                               SettingsUserProfileFragment fragment,
                                               EditTextDialog inputDialog) {
        return new NameConfirmListener(fragment, inputDialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.saveName(inputDialog, dialog, which);
    }
}
