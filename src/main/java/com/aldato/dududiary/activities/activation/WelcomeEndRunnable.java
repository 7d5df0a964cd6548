/*
 * Wraps a WelcomeEndActivity as a Runnable whose run calls its startWelcome, so that step can be
 * passed anywhere a Runnable is accepted.
 */
package com.aldato.dududiary.activities.activation;

final class WelcomeEndRunnable implements Runnable {
    private final WelcomeEndActivity activity;

    private WelcomeEndRunnable(WelcomeEndActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(WelcomeEndActivity activity) {
        return new WelcomeEndRunnable(activity);
    }

    private static Runnable createInternal(WelcomeEndActivity activity) {
        return new WelcomeEndRunnable(activity);
    }

    @Override
    public void run() {
        activity.startWelcome();
    }
}
