/*
 * Packages a call to update on one UserSignUpActivity4 as a Runnable, so it can be posted or run
 * later by whatever thread executes it.
 */
package com.aldato.dududiary.activities.signup;

final class UserSignUp4UpdateRunnable implements Runnable {
    private final UserSignUpActivity4 activity;

    private UserSignUp4UpdateRunnable(UserSignUpActivity4 activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.update();
    }

    /**
     * Returns a new instance each call.
     */
    public static Runnable create(UserSignUpActivity4 activity) {
        return new UserSignUp4UpdateRunnable(activity);
    }

    private static Runnable newInstance(UserSignUpActivity4 activity) {
        return new UserSignUp4UpdateRunnable(activity);
    }
}
