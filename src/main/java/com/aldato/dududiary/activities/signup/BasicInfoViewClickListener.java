/*
 * Binds one DDAlertDialog to a View.OnClickListener, so the activity's static dismissDialog can be
 * wired to a view's clicks and still know which dialog to close.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Forwards clicks to the static SignupBasicInfoActivity.dismissDialog, passing the dialog this
 * listener was created for.
 */
final class BasicInfoViewClickListener implements View.OnClickListener {
    private final DDAlertDialog dialog;

    private BasicInfoViewClickListener(DDAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(android.view.View view) {
        SignupBasicInfoActivity.dismissDialog(dialog, view);
    }

    /**
     * Each call returns a new listener; the dialog reference is fixed at creation and never
     * replaced.
     */
    public static View.OnClickListener create(DDAlertDialog dialog) {
        return new BasicInfoViewClickListener(dialog);
    }

    private static View.OnClickListener newInstance(DDAlertDialog dialog) {
        return new BasicInfoViewClickListener(dialog);
    }
}
