/*
 * Forwards list item clicks to the activity's onStudentClick, passing the adapter view, clicked
 * view, position and row id through unchanged.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;
import android.widget.AdapterView;

final class StudentsItemClickListener
    implements AdapterView.OnItemClickListener {

  private final HealthEvaluationStudentsListActivity activity;

  private StudentsItemClickListener(HealthEvaluationStudentsListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int i, long l) {
    activity.onStudentClick(adapterView, view, i, l);
  }

  /**
   * Builds a new listener on each call; the activity reference is held for as long as the listener
   * stays registered.
   */
  public static AdapterView.OnItemClickListener create(HealthEvaluationStudentsListActivity activity) {
    return new StudentsItemClickListener(activity);
  }

  private static AdapterView.OnItemClickListener newInstance(HealthEvaluationStudentsListActivity activity) {
    return new StudentsItemClickListener(activity);
  }
}
