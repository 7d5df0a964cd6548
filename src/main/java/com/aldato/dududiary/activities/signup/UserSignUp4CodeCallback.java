/*
 * Adapts a raw FutureCallback to UserSignUpActivity4, so a request's completion reaches
 * handleLoginResponse on the activity given to create.
 */
package com.aldato.dududiary.activities.signup;

import com.koushikdutta.async.future.FutureCallback;

/**
 * Forwards the exception and the result, cast to Integer, to UserSignUpActivity4.handleLoginResponse; it
 * keeps no other state.
 */
final class UserSignUp4CodeCallback implements FutureCallback {
    private final UserSignUpActivity4 activity;

    private UserSignUp4CodeCallback(UserSignUpActivity4 activity) {
        this.activity = activity;
    }

    /**
     * The raw result is cast to Integer: null passes through as null, while a result of any other
     * type throws ClassCastException here rather than inside the activity.
     */
    @Override public void onCompleted(java.lang.Exception ex, java.lang.Object result) {
        activity.handleLoginResponse(ex, (Integer) result);
    }

    public static FutureCallback create(UserSignUpActivity4 activity) {
        return new UserSignUp4CodeCallback(activity);
    }

    private static FutureCallback newInstance(UserSignUpActivity4 activity) {
        return new UserSignUp4CodeCallback(activity);
    }
}
