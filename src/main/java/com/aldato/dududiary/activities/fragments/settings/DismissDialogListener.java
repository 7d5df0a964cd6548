/*
 * Passes each dialog button press, unchanged, to the static
 * SettingsUserAccountFragment.dismissDialog; getInstance returns one shared instance, which works
 * because the listener keeps no state.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private static final DismissDialogListener INSTANCE = new DismissDialogListener();

    private DismissDialogListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsUserAccountFragment.dismissDialog(dialog, which);
    }
}
