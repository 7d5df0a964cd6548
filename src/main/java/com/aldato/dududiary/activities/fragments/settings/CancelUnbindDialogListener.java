/*
 * Forwards each button press of a dialog, with its dialog and button index unchanged, to the
 * static SettingsUserAccountFragment.cancelUnbindDialog.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

final class CancelUnbindDialogListener implements DialogInterface.OnClickListener {
    /**
     * Keeps no state, so this one eagerly built instance is shared by every caller of getInstance.
     */
    private static final CancelUnbindDialogListener INSTANCE =
            new CancelUnbindDialogListener();

    private CancelUnbindDialogListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        SettingsUserAccountFragment.cancelUnbindDialog(dialog, which);
    }
}
