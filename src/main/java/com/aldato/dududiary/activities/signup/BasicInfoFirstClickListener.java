package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with the held activity and the clicked view, to
 * SignupBasicInfoActivity.access$5800.
 */
final class BasicInfoFirstClickListener implements View.OnClickListener {
    private final SignupBasicInfoActivity activity;

    private BasicInfoFirstClickListener(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(android.view.View view) {
        SignupBasicInfoActivity.access$5800(activity, view);
    }

    public static View.OnClickListener create(SignupBasicInfoActivity activity) {
        return new BasicInfoFirstClickListener(activity);
    }

    private static View.OnClickListener newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoFirstClickListener(activity);
    }
}
