/*
 * Dialog-button listener bound to a UserSettingActivity. It passes each click, with its dialog and
 * button index, to onSignOutClicked, which signs the user out. confirmSignOut uses it for the
 * continue-anyway button that it shows while upload jobs are still queued.
 */
package com.aldato.dududiary.activities.settings;

import android.content.DialogInterface;

final class SignOutCancelListener implements DialogInterface.OnClickListener {
    private final UserSettingActivity activity;

    private SignOutCancelListener(UserSettingActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(UserSettingActivity activity) {
        return createInstance(activity);
    }

    private static DialogInterface.OnClickListener createInstance(UserSettingActivity activity) {
        return new SignOutCancelListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSignOutClicked(dialog, which);
    }
}
