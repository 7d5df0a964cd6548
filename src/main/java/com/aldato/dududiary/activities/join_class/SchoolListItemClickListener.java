/*
 * Forwards grid or list item clicks to the SelectSchoolActivity given at creation, passing parent,
 * view, position and id unchanged to its onSchoolItemClick.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;
import android.widget.AdapterView;

final class SchoolListItemClickListener implements AdapterView.OnItemClickListener {
  private final SelectSchoolActivity activity;

  private SchoolListItemClickListener(SelectSchoolActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.onSchoolItemClick(parent, view, position, id);
  }

  /**
   * Each call returns a new listener that keeps a reference to the given activity for as long as
   * the listener itself is held.
   */
  public static AdapterView.OnItemClickListener create(SelectSchoolActivity activity) {
    return new SchoolListItemClickListener(activity);
  }

  private static AdapterView.OnItemClickListener newListener(SelectSchoolActivity activity) {
    return new SchoolListItemClickListener(activity);
  }
}
