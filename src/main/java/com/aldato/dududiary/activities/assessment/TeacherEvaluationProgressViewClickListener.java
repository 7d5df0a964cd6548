package com.aldato.dududiary.activities.assessment;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Keeps the dialog and passes it, with the clicked view, to
 * TeacherEvaluationTaskProgressActivity.dismissDialog on each click.
 */
final class TeacherEvaluationProgressViewClickListener implements View.OnClickListener {
  private final DDAlertDialog view;

  private TeacherEvaluationProgressViewClickListener(DDAlertDialog view) {
    this.view = view;
  }

  @Override public void onClick(View v) {
    TeacherEvaluationTaskProgressActivity.dismissDialog(view, v);
  }

  public static View.OnClickListener create(DDAlertDialog view) {
    return new TeacherEvaluationProgressViewClickListener(view);
  }
}
