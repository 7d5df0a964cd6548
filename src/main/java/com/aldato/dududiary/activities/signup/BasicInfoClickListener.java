package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards every click, with its view, to selectTeacherRole of the SignupBasicInfoActivity it
 * holds.
 */
final class BasicInfoClickListener implements View.OnClickListener {
    private final SignupBasicInfoActivity activity;

    private BasicInfoClickListener(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(android.view.View view) {
        activity.selectTeacherRole(view);
    }

    public static View.OnClickListener create(SignupBasicInfoActivity activity) {
        return new BasicInfoClickListener(activity);
    }

    private static View.OnClickListener newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoClickListener(activity);
    }
}
