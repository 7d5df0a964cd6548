/*
 * Click listener that passes the clicked view to the dashboard activity's handleTap, which does
 * all the handling.
 */
package com.aldato.dududiary.activities;

import android.view.View;

final class DashboardTapListener implements View.OnClickListener {
    private final DashboardActivity activity;

    private DashboardTapListener(DashboardActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(DashboardActivity activity) {
        return new DashboardTapListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.handleTap(view);
    }
}
