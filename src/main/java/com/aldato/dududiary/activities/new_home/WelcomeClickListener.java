package com.aldato.dududiary.activities.new_home;

import android.view.View;

/**
 * Routes every click on the attached view to activity.navigateToLogin, passing the view through.
 */
final class WelcomeClickListener implements View.OnClickListener {
    private final WelcomePageActivity activity;

    private WelcomeClickListener(WelcomePageActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomePageActivity activity) {
        return new WelcomeClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.navigateToLogin(v);
    }
}
