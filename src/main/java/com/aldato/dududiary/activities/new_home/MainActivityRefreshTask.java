package com.aldato.dududiary.activities.new_home;

/**
 * Calls refreshSocialStream when run. It holds a strong reference, so the activity stays
 * reachable while the task is queued.
 */
final class MainActivityRefreshTask implements Runnable {
    private final MainActivity activity;

    private MainActivityRefreshTask(MainActivity instance) {
        this.activity = instance;
    }

    private static Runnable createInternal(MainActivity activity) {
        return new MainActivityRefreshTask(activity);
    }

    public static Runnable create(MainActivity activity) {
        return createInternal(activity);
    }

    @Override
    public void run() {
        activity.refreshSocialStream();
    }
}
