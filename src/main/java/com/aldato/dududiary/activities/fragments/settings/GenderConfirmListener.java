/*
 * Handles the OK button of the gender dialog. It holds the same one-element genderHolder array
 * that GenderChoiceListener fills, and on a click it hands the array to the fragment's saveGender,
 * which copies slot 0 into the profile and sends the update.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

final class GenderConfirmListener implements DialogInterface.OnClickListener {
    private final SettingsUserProfileFragment fragment;
    private final String[] genderHolder;

    private GenderConfirmListener(SettingsUserProfileFragment fragment, String[] genderHolder) {
        this.fragment = fragment;
        this.genderHolder = genderHolder;
    }

    public static DialogInterface.OnClickListener create(
            SettingsUserProfileFragment fragment,
            String[] genderHolder) {
        return new GenderConfirmListener(fragment, genderHolder);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.saveGender(genderHolder, dialog, which);
    }
}
