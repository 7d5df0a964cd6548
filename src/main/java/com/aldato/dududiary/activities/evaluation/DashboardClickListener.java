package com.aldato.dududiary.activities.evaluation;

import android.view.View;

/**
 * Binds a click to one dashboard instance and passes the clicked view to its onNavigationClick.
 */
final class DashboardClickListener
    implements View.OnClickListener {

  private final EvaluationDashboard dashboard;

  private DashboardClickListener(EvaluationDashboard dashboard) {
    this.dashboard = dashboard;
  }

  @Override
  public void onClick(View view) {
    dashboard.onNavigationClick(view);
  }

  public static View.OnClickListener create(EvaluationDashboard dashboard) {
    return new DashboardClickListener(dashboard);
  }

  private static View.OnClickListener newInstance(EvaluationDashboard dashboard) {
    return new DashboardClickListener(dashboard);
  }
}
