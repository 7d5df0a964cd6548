package com.aldato.dududiary.activities.assessment;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Holds the dialog given at creation and passes it, with the clicked view, to
 * ParentEvaluationTaskProgressActivity$2.dismissDialog.
 */
final class ParentProgressClickListener implements View.OnClickListener {
  private final DDAlertDialog optionView;

  private ParentProgressClickListener(DDAlertDialog optionView) {
    this.optionView = optionView;
  }

  public static View.OnClickListener create(DDAlertDialog optionView) {
    return new ParentProgressClickListener(optionView);
  }

  private static View.OnClickListener newListener(DDAlertDialog optionView) {
    return new ParentProgressClickListener(optionView);
  }

  @Override public void onClick(View view) {
    ParentEvaluationTaskProgressActivity$2.dismissDialog(optionView, view);
  }
}
