package com.aldato.dududiary.activities.new_home;

import android.view.View;

/**
 * Routes clicks on the attached view to activity.openDrawer along with the clicked view.
 */
final class MainFooterClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private MainFooterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new MainFooterClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.openDrawer(v);
    }
}
