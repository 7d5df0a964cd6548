/*
 * Click listener whose only job is to call the dashboard activity's dismissCreateClassGuide with
 * the clicked view.
 */
package com.aldato.dududiary.activities;

import android.view.View;

final class DashboardClickListener implements View.OnClickListener {
    private final DashboardActivity activity;

    private DashboardClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call yields a new listener bound to the given activity.
     */
    public static View.OnClickListener create(DashboardActivity activity) {
        return new DashboardClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.dismissCreateClassGuide(view);
    }
}
