/*
 * Wraps SplashActivity.proceedFromSplash as a Runnable for anything that takes one. run does
 * nothing else, and the activity reference stays held until the Runnable is released.
 */
package com.aldato.dududiary.activities;

final class SplashStartRunnable implements Runnable {
    private final SplashActivity activity;

    private SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashActivity activity) {
        return new SplashStartRunnable(activity);
    }

    private static Runnable newInstance(SplashActivity activity) {
        return new SplashStartRunnable(activity);
    }

    @Override
    public void run() {
        activity.proceedFromSplash();
    }
}
