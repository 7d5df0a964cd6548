/*
 * Runnable that calls the dashboard activity's selectPendingClass each time it runs, with no
 * arguments beyond the captured activity.
 */
package com.aldato.dududiary.activities;

final class DashboardRunnable implements Runnable {
    private final DashboardActivity activity;

    private DashboardRunnable(DashboardActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(DashboardActivity activity) {
        return new DashboardRunnable(activity);
    }

    @Override
    public void run() {
        activity.selectPendingClass();
    }
}
