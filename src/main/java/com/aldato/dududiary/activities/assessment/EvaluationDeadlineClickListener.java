package com.aldato.dududiary.activities.assessment;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Keeps the dialog and hands it, with the clicked view, to
 * SetEvaluationDeadlineActivity.dismissDialog on each click.
 */
final class EvaluationDeadlineClickListener implements View.OnClickListener {
  private final DDAlertDialog view;

  private EvaluationDeadlineClickListener(DDAlertDialog view) {
    this.view = view;
  }

  @Override public void onClick(View v) {
    SetEvaluationDeadlineActivity.dismissDialog(view, v);
  }

  public static View.OnClickListener create(DDAlertDialog view) {
    return new EvaluationDeadlineClickListener(view);
  }
}
