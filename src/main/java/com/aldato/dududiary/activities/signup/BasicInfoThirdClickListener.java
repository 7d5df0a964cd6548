package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with the held activity and the clicked view, to
 * SignupBasicInfoActivity.access$6100.
 */
final class BasicInfoThirdClickListener implements android.view.View.OnClickListener {
    private final SignupBasicInfoActivity activity;

    private BasicInfoThirdClickListener(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(android.view.View view) {
        SignupBasicInfoActivity.access$6100(activity, view);
    }

    public static View.OnClickListener create(SignupBasicInfoActivity activity) {
        return new BasicInfoThirdClickListener(activity);
    }

    private static View.OnClickListener newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoThirdClickListener(activity);
    }
}
