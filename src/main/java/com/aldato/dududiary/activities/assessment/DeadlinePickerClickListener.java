package com.aldato.dududiary.activities.assessment;

import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Dialog button listener. It passes the activity and the DatePicker held since creation, together
 * with the clicked dialog and button, to SetEvaluationDeadlineActivity.access$5200.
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
    SetEvaluationDeadlineActivity.access$5200(activity, datePicker, dialog, which);
  }
}
