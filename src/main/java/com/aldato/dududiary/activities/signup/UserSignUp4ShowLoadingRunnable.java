/*
 * Packages a call to showLoading on one UserSignUpActivity4 as a Runnable, so the call can be
 * posted to a handler or run later.
 */
package com.aldato.dududiary.activities.signup;

final class UserSignUp4ShowLoadingRunnable implements Runnable {
    private final UserSignUpActivity4 activity;

    private UserSignUp4ShowLoadingRunnable(UserSignUpActivity4 activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.showLoading();
    }

    /**
     * Each call returns a new instance bound to the given activity.
     */
    public static Runnable create(UserSignUpActivity4 activity) {
        return new UserSignUp4ShowLoadingRunnable(activity);
    }

    private static Runnable newInstance(UserSignUpActivity4 activity) {
        return new UserSignUp4ShowLoadingRunnable(activity);
    }
}
