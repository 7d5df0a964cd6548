package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards every click, with its view, to closeActivityOnClick on the SendSmsCodeCallback instance
 * captured at creation.
 */
final class CellphoneNumTaskClickListener implements View.OnClickListener {
  private final SendSmsCodeCallback task;

  private CellphoneNumTaskClickListener(SendSmsCodeCallback task) {
    this.task = task;
  }

  @Override public void onClick(View view) {
    task.closeActivityOnClick(view);
  }

  public static View.OnClickListener create(SendSmsCodeCallback task) {
    return new CellphoneNumTaskClickListener(task);
  }

  private static View.OnClickListener build(SendSmsCodeCallback task) {
    return new CellphoneNumTaskClickListener(task);
  }
}
