package com.aldato.dududiary.activities.new_home;

import android.view.View;

/**
 * Routes clicks on the attached view to activity.openPostJobsList along with the clicked view.
 */
final class MainViewClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private MainViewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new MainViewClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.openPostJobsList(v);
    }
}
