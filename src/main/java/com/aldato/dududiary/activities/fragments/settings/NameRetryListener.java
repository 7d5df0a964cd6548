/*
 * Handles the OK button of the invalid-name error dialog: on a click the fragment's
 * reopenNameDialog dismisses that dialog and shows the name input dialog again.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

final class NameRetryListener implements DialogInterface.OnClickListener {
    private final SettingsUserProfileFragment fragment;

    private NameRetryListener(SettingsUserProfileFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(SettingsUserProfileFragment fragment) {
        return new NameRetryListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.reopenNameDialog(dialog, which);
    }
}
