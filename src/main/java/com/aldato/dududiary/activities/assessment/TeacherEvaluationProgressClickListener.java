package com.aldato.dududiary.activities.assessment;

import android.view.View;

/**
 * Sends every click to the stored activity's
 * deleteTask. The constructor is private, so use create.
 */
final class TeacherEvaluationProgressClickListener implements View.OnClickListener {
  private final TeacherEvaluationTaskProgressActivity activity;

  private TeacherEvaluationProgressClickListener(TeacherEvaluationTaskProgressActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.deleteTask(v);
  }

  public static View.OnClickListener create(TeacherEvaluationTaskProgressActivity activity) {
    return new TeacherEvaluationProgressClickListener(activity);
  }
}
