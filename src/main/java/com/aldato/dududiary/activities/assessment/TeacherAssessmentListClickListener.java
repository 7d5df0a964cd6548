package com.aldato.dududiary.activities.assessment;

import android.view.View;

/**
 * Sends every click, with the stored activity, to TeacherAssessmentListActivity.access$5200.
 * Instances come only from create.
 */
final class TeacherAssessmentListClickListener implements View.OnClickListener {
  private final TeacherAssessmentListActivity activity;

  private TeacherAssessmentListClickListener(TeacherAssessmentListActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    TeacherAssessmentListActivity.access$5200(activity, v);
  }

  public static View.OnClickListener create(TeacherAssessmentListActivity activity) {
    return new TeacherAssessmentListClickListener(activity);
  }
}
