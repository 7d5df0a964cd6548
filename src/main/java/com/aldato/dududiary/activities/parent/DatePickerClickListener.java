/*
 * Carries a DatePicker into a dialog-button callback. On each button press,
 * ParentAddChildActivity.onBirthdaySelected receives the picker captured at creation, along with
 * the dialog and the button index that the framework supplies.
 */
package com.aldato.dududiary.activities.parent;

import android.content.DialogInterface;
import android.widget.DatePicker;

final class DatePickerClickListener implements DialogInterface.OnClickListener {
    private final ParentAddChildActivity activity;
    private final DatePicker picker;

    private DatePickerClickListener (ParentAddChildActivity activity, DatePicker picker) {
        this.activity = activity;
        this.picker = picker;
    }

    public static DialogInterface.OnClickListener create(ParentAddChildActivity activity, DatePicker picker) {
        return createInstance(activity, picker);
    }

    private static DialogInterface.OnClickListener createInstance(ParentAddChildActivity activity, DatePicker picker) {
        return new DatePickerClickListener(activity, picker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker itself is passed, not a date value, so the activity sees whatever the picker
        // holds at the moment of the press.
        activity.onBirthdaySelected(picker, dialog, which);
    }
}
