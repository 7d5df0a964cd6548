/*
 * Wraps one SignupBasicInfoActivity in a Runnable obtained through create, so a task that is
 * posted or deferred can end that activity later.
 */
package com.aldato.dududiary.activities.signup;

/**
 * Calls finishActivity on the held SignupBasicInfoActivity, on whichever thread runs it.
 */
final class BasicInfoRunnable implements Runnable {
    private final SignupBasicInfoActivity activity;

    private BasicInfoRunnable(SignupBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.finishActivity();
    }

    /**
     * Returns a fresh instance on each call, bound to the given activity.
     */
    public static Runnable create(SignupBasicInfoActivity activity) {
        return new BasicInfoRunnable(activity);
    }

    private static Runnable newInstance(SignupBasicInfoActivity activity) {
        return new BasicInfoRunnable(activity);
    }
}
