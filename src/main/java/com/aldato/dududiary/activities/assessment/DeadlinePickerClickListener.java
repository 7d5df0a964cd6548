package com.aldato.dududiary.activities.assessment;

import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Dialog button listener. It passes the DatePicker held since creation, together
 * with the clicked dialog and button, to the activity's onDateSelected.
 */
final class DeadlinePickerClickListener implements DialogInterface.OnClickListener {
  private final SetEvaluationDeadlineActivity activity;

  private final DatePicker datePicker;

  private DeadlinePickerClickListener(SetEvaluationDeadlineActivity activity, DatePicker datePicker) {
    this.activity = activity;
    this.datePicker = datePicker;
  }

  public static DialogInterface.OnClickListener create(SetEvaluationDeadlineActivity activity, DatePicker datePicker) {
    return new DeadlinePickerClickListener(activity, datePicker);
  }

  private static DialogInterface.OnClickListener newListener(SetEvaluationDeadlineActivity activity, DatePicker datePicker) {
    return new DeadlinePickerClickListener(activity, datePicker);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onDateSelected(datePicker, dialog, which);
  }
}
