package com.aldato.dududiary.activities.new_home;

/**
 * Calls collapseFabAfterVideo when run. It holds a strong reference, so the activity stays reachable
 * while the task is queued.
 */
final class MainActivityPendingTask implements Runnable {
    private final MainActivity activity;

    private MainActivityPendingTask(MainActivity instance) {
        this.activity = instance;
    }

    private static Runnable createInternal(MainActivity activity) {
        return new MainActivityPendingTask(activity);
    }

    public static Runnable create(MainActivity activity) {
        return createInternal(activity);
    }

    @Override
    public void run() {
        activity.collapseFabAfterVideo();
    }
}
