package com.aldato.dududiary.activities.new_home;

/**
 * Calls activity.collapseFabAfterNote each time it is run. It holds no state besides the activity.
 */
final class MainRunnable implements Runnable {
    private final MainActivity activity;

    private MainRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new MainRunnable(activity);
    }

    @Override
    public void run() {
        activity.collapseFabAfterNote();
    }
}
