/*
 * Click listener that calls the dashboard activity's closeBar with the clicked view, keeping a
 * reference to that activity for as long as the listener is held.
 */
package com.aldato.dududiary.activities;

import android.view.View;

final class DashboardPressListener implements View.OnClickListener {
    private final DashboardActivity activity;

    private DashboardPressListener(DashboardActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(DashboardActivity activity) {
        return new DashboardPressListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.closeBar(view);
    }
}
