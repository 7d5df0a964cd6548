/*
 * Records a row choice in the gender dialog. Each tap writes mValues[which] into slot 0 of the
 * shared genderHolder array, and GenderConfirmListener later reads that slot when OK is pressed.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

final class GenderChoiceListener implements DialogInterface.OnClickListener {
    private final String[] genderHolder;
    private final String[] mValues;

    private GenderChoiceListener(String[] genderHolder, String[] mValues) {
        this.genderHolder = genderHolder;
        this.mValues = mValues;
    }

    public static DialogInterface.OnClickListener create(String[] genderHolder, String[] mValues) {
        return new GenderChoiceListener(genderHolder, mValues);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsUserProfileFragment.setGenderFromChoice(genderHolder, mValues, dialog, which);
    }
}
