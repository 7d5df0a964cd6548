/*
 * Turns a dialog button click into a call on SetEvaluationDeadlineActivity.onTitleEdited, so the
 * handler gets the same EditTextDialog that was bound when this listener was built.
 */
package com.aldato.dududiary.activities.assessment;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

/**
 * Dialog button listener. It passes the EditTextDialog held since creation,
 * together with the clicked dialog and button, to the activity's onTitleEdited.
 */
final class DeadlineConfirmClickListener implements DialogInterface.OnClickListener {
  private final SetEvaluationDeadlineActivity activity;

  private final EditTextDialog pickerView;

  private DeadlineConfirmClickListener(SetEvaluationDeadlineActivity activity, EditTextDialog pickerView) {
    this.activity = activity;
    this.pickerView = pickerView;
  }

  /**
   * Only way in from outside, since the constructor is private; each call builds a new listener,
   * so two dialogs never share one.
   */
  public static DialogInterface.OnClickListener create(SetEvaluationDeadlineActivity activity, EditTextDialog pickerView) {
    return new DeadlineConfirmClickListener(activity, pickerView);
  }

  private static DialogInterface.OnClickListener newListener(SetEvaluationDeadlineActivity activity, EditTextDialog pickerView) {
    return new DeadlineConfirmClickListener(activity, pickerView);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onTitleEdited(pickerView, dialog, which);
  }
}
