/*
 * Builds click listeners that remember a PointListAdapter and one DDMainPoint fixed at creation;
 * each click passes that point and the clicked view to the adapter's openAddPoint, so every row
 * can carry its own point. Instances come only from create.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.view.View;

import com.aldato.dududiary.models.DDMainPoint;

final class MonthPointMainClickListener implements View.OnClickListener {
  private final MonthPointDetailActivity.PointListAdapter activity;

  private final DDMainPoint point;

  private MonthPointMainClickListener(MonthPointDetailActivity.PointListAdapter activity, DDMainPoint point) {
    this.activity = activity;
    this.point = point;
  }

  @Override
  public void onClick(View view) {
    activity.openAddPoint(point, view);
  }

  public static View.OnClickListener create(MonthPointDetailActivity.PointListAdapter activity, DDMainPoint point) {
    return new MonthPointMainClickListener(activity, point);
  }
}
