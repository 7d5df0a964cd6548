/*
 * Adapts a View click into a call to SignupBasicInfoActivity.showAvatarPicker, holding the
 * activity for as long as the listener lives.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to the held
 * SignupBasicInfoActivity's showAvatarPicker.
 */
final class BasicInfoAvatarPickerClickListener implements View.OnClickListener {
    private final SignupBasicInfoActivity activity;

    private BasicInfoAvatarPickerClickListener(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(android.view.View view) {
        activity.showAvatarPicker(view);
    }

    /**
     * Returns a new listener on each call; the private newInstance builds an identical one.
     */
    public static View.OnClickListener create(SignupBasicInfoActivity activity) {
        return new BasicInfoAvatarPickerClickListener(activity);
    }

    private static View.OnClickListener newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoAvatarPickerClickListener(activity);
    }
}
