/*
 * Click listener that passes the clicked view to the dashboard activity's chooseClass. Because the
 * view is passed on each click, one instance can be set on several views.
 */
package com.aldato.dududiary.activities;

import android.view.View;

final class DashboardViewClickListener implements View.OnClickListener {
    private final DashboardActivity activity;

    private DashboardViewClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(DashboardActivity activity) {
        return new DashboardViewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.chooseClass(view);
    }
}
