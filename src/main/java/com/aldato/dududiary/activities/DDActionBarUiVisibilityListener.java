/*
 * Routes a View's system UI visibility changes to the captured DDActionBarActivity, passing the
 * visibility flags to onSystemUiVisibilityChanged unchanged. The listener keeps a strong reference
 * to the activity for as long as a view holds it.
 */
package com.aldato.dududiary.activities;

import android.view.View;

final class DDActionBarUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private final DDActionBarActivity activity;

    private DDActionBarUiVisibilityListener(DDActionBarActivity activity) {
        this.activity = activity;
    }

    public static View.OnSystemUiVisibilityChangeListener create(DDActionBarActivity activity) {
        return new DDActionBarUiVisibilityListener(activity);
    }

    private static View.OnSystemUiVisibilityChangeListener newInstance(DDActionBarActivity activity) {
        return new DDActionBarUiVisibilityListener(activity);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        activity.onSystemUiVisibilityChanged(visibility);
    }
}
