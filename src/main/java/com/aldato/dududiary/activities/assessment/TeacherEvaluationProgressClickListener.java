package com.aldato.dududiary.activities.assessment;

import android.view.View;

/**
 * Sends every click, with the stored activity, to
 * TeacherEvaluationTaskProgressActivity.access$6200. The constructor is private, so use create.
 */
final class TeacherEvaluationProgressClickListener implements View.OnClickListener {
  private final TeacherEvaluationTaskProgressActivity activity;

  private TeacherEvaluationProgressClickListener(TeacherEvaluationTaskProgressActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    TeacherEvaluationTaskProgressActivity.access$6200(activity, v);
  }

  public static View.OnClickListener create(TeacherEvaluationTaskProgressActivity activity) {
    return new TeacherEvaluationProgressClickListener(activity);
  }
}
