package com.aldato.dududiary.activities.new_home;

import android.widget.PopupWindow;

/**
 * Notifies activity.showFabMenu whenever the attached PopupWindow is dismissed, whatever
 * caused the dismissal.
 */
final class ShowFabMenuListener implements PopupWindow.OnDismissListener {
    private final MainActivity activity;

    private ShowFabMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    public static PopupWindow.OnDismissListener create(MainActivity activity) {
        return new ShowFabMenuListener(activity);
    }

    @Override
    public void onDismiss() {
        activity.showFabMenu();
    }
}
