package com.aldato.dududiary.activities.new_home;

/**
 * Calls collapseFabAfterPhoto when run. It holds a strong reference, so the activity stays reachable
 * while the task is queued.
 */
final class MainActivityDeferredTask implements Runnable {
    private final MainActivity activity;

    private MainActivityDeferredTask(MainActivity instance) {
        this.activity = instance;
    }

    private static Runnable createInternal(MainActivity activity) {
        return new MainActivityDeferredTask(activity);
    }

    public static Runnable create(MainActivity activity) {
        return createInternal(activity);
    }

    @Override
    public void run() {
        activity.collapseFabAfterPhoto();
    }
}
