/*
 * Adapts a View click into a call to SignupBasicInfoActivity.onBackConfirmed, holding the activity
 * for as long as the listener lives.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to the held
 * SignupBasicInfoActivity's onBackConfirmed.
 */
final class BasicInfoBackConfirmClickListener implements android.view.View.OnClickListener {
    private final SignupBasicInfoActivity activity;

    private BasicInfoBackConfirmClickListener(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(android.view.View view) {
        activity.onBackConfirmed(view);
    }

    /**
     * Returns a new listener on each call; the private newInstance builds an identical one.
     */
    public static View.OnClickListener create(SignupBasicInfoActivity activity) {
        return new BasicInfoBackConfirmClickListener(activity);
    }

    private static View.OnClickListener newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoBackConfirmClickListener(activity);
    }
}
