/*
 * Binds one DDAlertDialog to a View.OnClickListener for UserSignUpActivity4, so its static
 * dismissDialog receives both the dialog chosen at creation and the clicked view.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Forwards clicks to the static UserSignUpActivity4.dismissDialog, passing the dialog this
 * listener was created for.
 */
final class UserSignUp4ClickListener implements View.OnClickListener {
    private final DDAlertDialog dialog;

    private UserSignUp4ClickListener(DDAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(android.view.View view) {
        UserSignUpActivity4.dismissDialog(dialog, view);
    }

    /**
     * Each call yields a new listener whose dialog reference is final and never changes.
     */
    public static View.OnClickListener create(DDAlertDialog dialog) {
        return new UserSignUp4ClickListener(dialog);
    }

    private static View.OnClickListener newInstance(DDAlertDialog dialog) {
        return new UserSignUp4ClickListener(dialog);
    }
}
