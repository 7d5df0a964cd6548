/*
 * Dialog button listener bound to one login activity. Unlike the shared LoginDialogClickListener,
 * it needs an instance per activity because the method it calls is an instance method.
 */
package com.aldato.dududiary.activities;

import android.content.DialogInterface;

final class LoginDialogListener implements DialogInterface.OnClickListener {
    private final LoginActivity activity;

    private LoginDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener for each activity passed in.
     */
    public static DialogInterface.OnClickListener create(LoginActivity activity) {
        return new LoginDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Forwards the dialog and the button index unchanged to LoginActivity.onWrongCredentialsDismissed.
        activity.onWrongCredentialsDismissed(dialog, whichButton);
    }
}
