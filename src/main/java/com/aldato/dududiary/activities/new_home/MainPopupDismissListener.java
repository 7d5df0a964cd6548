package com.aldato.dududiary.activities.new_home;

import android.widget.PopupWindow;

/**
 * Notifies activity.showFabMenu whenever the attached PopupWindow is dismissed, whatever
 * caused the dismissal.
 */
final class MainPopupDismissListener implements PopupWindow.OnDismissListener {
    private final MainActivity activity;

    private MainPopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public static PopupWindow.OnDismissListener create(MainActivity activity) {
        return new MainPopupDismissListener(activity);
    }

    @Override
    public void onDismiss() {
        activity.showFabMenu();
    }
}
