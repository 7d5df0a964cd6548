package com.aldato.dududiary.activities.assessment;

import android.view.View;

/**
 * Sends every click to the stored activity's onNavigateUp.
 * Instances come only from create.
 */
final class TeacherAssessmentListClickListener implements View.OnClickListener {
  private final TeacherAssessmentListActivity activity;

  private TeacherAssessmentListClickListener(TeacherAssessmentListActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.onNavigateUp(v);
  }

  public static View.OnClickListener create(TeacherAssessmentListActivity activity) {
    return new TeacherAssessmentListClickListener(activity);
  }
}
