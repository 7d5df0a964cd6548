/*
 * Turns a completed raw FutureCallback into a handleSignUpResult call on UserSignUpActivity4,
 * adding the phone and password fixed at creation to the request's exception and status.
 */
package com.aldato.dududiary.activities.signup;

import com.koushikdutta.async.future.FutureCallback;

/**
 * Carries phone and password from creation time and hands them, with the outcome, to
 * UserSignUpActivity4.handleSignUpResult.
 */
final class UserSignUp4StatusCallback implements FutureCallback {
    private final UserSignUpActivity4 activity;
    private final String phone;
    private final String password;

    private UserSignUp4StatusCallback(UserSignUpActivity4 activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    /**
     * Casting to Integer keeps a null result as null; any other type throws ClassCastException
     * here. The credentials are final strings, so later edits in the activity's fields don't
     * change them.
     */
    @Override public void onCompleted(java.lang.Exception ex, java.lang.Object result) {
        activity.handleSignUpResult(phone, password, ex, (Integer) result);
    }

    public static FutureCallback create(UserSignUpActivity4 activity, String phone, String password) {
        return new UserSignUp4StatusCallback(activity, phone, password);
    }

    private static FutureCallback newInstance(UserSignUpActivity4 activity, String phone, String password) {
        return new UserSignUp4StatusCallback(activity, phone, password);
    }
}
