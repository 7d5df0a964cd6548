/*
 * Dialog-button listener bound to a UserSettingActivity. It passes each click to
 * onSignOutConfirmed, which signs the user out. confirmSignOut uses it for the sign-out button of
 * the plain confirmation it shows when no upload jobs remain.
 */
package com.aldato.dududiary.activities.settings;

import android.content.DialogInterface;

final class SignOutConfirmListener implements DialogInterface.OnClickListener {
    private final UserSettingActivity activity;

    private SignOutConfirmListener(UserSettingActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(UserSettingActivity activity) {
        return createInstance(activity);
    }

    private static DialogInterface.OnClickListener createInstance(UserSettingActivity activity) {
        return new SignOutConfirmListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSignOutConfirmed(dialog, which);
    }
}
