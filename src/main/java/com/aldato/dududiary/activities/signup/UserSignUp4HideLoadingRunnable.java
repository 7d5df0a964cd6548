/*
 * Packages a call to hideLoading on one UserSignUpActivity4 as a Runnable, so the call can be
 * posted or deferred.
 */
package com.aldato.dududiary.activities.signup;

final class UserSignUp4HideLoadingRunnable implements Runnable {
    private final UserSignUpActivity4 activity;

    private UserSignUp4HideLoadingRunnable(UserSignUpActivity4 activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.hideLoading();
    }

    /**
     * Returns a new instance bound to the given activity.
     */
    public static Runnable create(UserSignUpActivity4 activity) {
        return new UserSignUp4HideLoadingRunnable(activity);
    }

    private static Runnable newInstance(UserSignUpActivity4 activity) {
        return new UserSignUp4HideLoadingRunnable(activity);
    }
}
