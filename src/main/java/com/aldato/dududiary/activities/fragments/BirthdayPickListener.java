/*
 * Listener for the birthday picker's OK button. It keeps the fragment and the DatePicker it was
 * built with, and on a click it passes both, plus the dialog, to the fragment's saveBirthday,
 * which reads the picked date.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;
import android.widget.DatePicker;

final class BirthdayPickListener implements DialogInterface.OnClickListener {
	private final SettingsChildProfileFragment fragment;
	private final DatePicker datePicker;

	private BirthdayPickListener( SettingsChildProfileFragment fragment,  DatePicker datePicker) {
		this.fragment = fragment;
		this.datePicker = datePicker;
	}

	public static DialogInterface.OnClickListener createBirthdayListener( SettingsChildProfileFragment fragment,  DatePicker datePicker) {
		return new BirthdayPickListener( fragment,  datePicker);
	}
	
	public void onClick(DialogInterface dialog, int which) {
		fragment.saveBirthday( datePicker, dialog, which);
	}
}
