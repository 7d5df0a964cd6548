package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards every click, with its view, to closeActivityOnClick on the SignupCellphoneNum$2 instance
 * captured at creation.
 */
final class CellphoneNumTaskClickListener implements View.OnClickListener {
  private final SignupCellphoneNum$2 task;

  private CellphoneNumTaskClickListener(SignupCellphoneNum$2 task) {
    this.task = task;
  }

  @Override public void onClick(View view) {
    task.closeActivityOnClick(view);
  }

  public static View.OnClickListener create(SignupCellphoneNum$2 task) {
    return new CellphoneNumTaskClickListener(task);
  }

  private static View.OnClickListener build(SignupCellphoneNum$2 task) {
    return new CellphoneNumTaskClickListener(task);
  }
}
