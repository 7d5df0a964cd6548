package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with the held activity and the clicked view, to
 * SignupBasicInfoActivity.access$5900.
 */
final class BasicInfoSecondClickListener implements View.OnClickListener {
    private final SignupBasicInfoActivity activity;

    private BasicInfoSecondClickListener(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(android.view.View view) {
        SignupBasicInfoActivity.access$5900(activity, view);
    }

    public static View.OnClickListener create(SignupBasicInfoActivity activity) {
        return new BasicInfoSecondClickListener(activity);
    }

    private static View.OnClickListener newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoSecondClickListener(activity);
    }
}
