/*
 * One stateless instance, shared by every birthday dialog, handles the Cancel button by forwarding
 * each click to the fragment's static cancelDialog, which cancels the dialog.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsUserProfileFragment.cancelDialog(dialog, which);
    }
}
