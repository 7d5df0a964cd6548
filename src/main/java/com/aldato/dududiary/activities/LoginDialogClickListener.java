/*
 * Stateless dialog button listener shared as one instance. A click passes the dialog and the
 * button index to the static LoginActivity.dismissDialog.
 */
package com.aldato.dududiary.activities;

import android.content.DialogInterface;

final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Has no fields, so the single shared instance can serve every dialog.
     */
    private static final LoginDialogClickListener INSTANCE = new LoginDialogClickListener();

    private LoginDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        LoginActivity.dismissDialog(dialog, whichButton);
    }
}
