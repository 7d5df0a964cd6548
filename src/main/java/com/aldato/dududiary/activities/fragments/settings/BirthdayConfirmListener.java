/*
 * Handles the OK button of the birthday dialog. It keeps the fragment and the DatePicker the
 * dialog was built with, and on a click it passes both, with the dialog and button id, to the
 * fragment's saveBirthday, which reads the picker and sends the profile update.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;
import android.widget.DatePicker;

final class BirthdayConfirmListener implements DialogInterface.OnClickListener {
    private final SettingsUserProfileFragment fragment;
    private final DatePicker datePicker;

    private BirthdayConfirmListener(
                                SettingsUserProfileFragment fragment,
                                DatePicker datePicker) {
        this.fragment = fragment;
        this.datePicker = datePicker;
    }

    public static DialogInterface.OnClickListener create(
                                       SettingsUserProfileFragment fragment,
                                       DatePicker datePicker) {
        return new BirthdayConfirmListener(fragment, datePicker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.saveBirthday(datePicker, dialog, which);
    }
}
