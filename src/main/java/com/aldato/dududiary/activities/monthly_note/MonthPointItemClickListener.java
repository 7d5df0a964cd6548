/*
 * Builds click listeners that remember a PointListAdapter and one list position fixed at creation;
 * each click passes that position and the clicked view to the adapter's openPost. Instances come
 * only from create.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.view.View;

final class MonthPointItemClickListener implements View.OnClickListener {
  private final MonthPointDetailActivity.PointListAdapter activity;

  private final int position;

  private MonthPointItemClickListener(MonthPointDetailActivity.PointListAdapter activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    activity.openPost(position, view);
  }

  public static View.OnClickListener create(MonthPointDetailActivity.PointListAdapter activity, int position) {
    return new MonthPointItemClickListener(activity, position);
  }
}
