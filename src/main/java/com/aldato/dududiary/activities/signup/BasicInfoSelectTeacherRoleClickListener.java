/*
 * Adapts a View click into a call to SignupBasicInfoActivity.selectTeacherRole, holding the
 * activity for as long as the listener lives.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards every click, with its view, to selectTeacherRole of the SignupBasicInfoActivity it
 * holds.
 */
final class BasicInfoSelectTeacherRoleClickListener implements View.OnClickListener {
    private final SignupBasicInfoActivity activity;

    private BasicInfoSelectTeacherRoleClickListener(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(android.view.View view) {
        activity.selectTeacherRole(view);
    }

    /**
     * Returns a new listener on each call; the private newInstance builds an identical one.
     */
    public static View.OnClickListener create(SignupBasicInfoActivity activity) {
        return new BasicInfoSelectTeacherRoleClickListener(activity);
    }

    private static View.OnClickListener newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoSelectTeacherRoleClickListener(activity);
    }
}
