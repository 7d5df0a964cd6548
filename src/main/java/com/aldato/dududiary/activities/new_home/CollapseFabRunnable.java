package com.aldato.dududiary.activities.new_home;

/**
 * Calls activity.collapseFabAfterNote each time it is run. It holds no state besides the activity.
 */
final class CollapseFabRunnable implements Runnable {
    private final MainActivity activity;

    private CollapseFabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new CollapseFabRunnable(activity);
    }

    @Override
    public void run() {
        activity.collapseFabAfterNote();
    }
}
