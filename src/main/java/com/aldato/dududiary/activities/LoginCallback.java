/*
 * Turns an async future's completion into a call on the login activity: the exception and the
 * Integer result reach handleLoginResult unchanged.
 */
package com.aldato.dududiary.activities;

import com.koushikdutta.async.future.FutureCallback;

/**
 * Passes request completion to LoginActivity.handleLoginResult.
 */
final class LoginCallback implements FutureCallback<Integer> {
    private final LoginActivity activity;

    private LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    public static FutureCallback<Integer> create(LoginActivity activity) {
        return new LoginCallback(activity);
    }

    @Override
    public void onCompleted(Exception e, Integer result) {
        // Nothing is checked here, so whether e or result is null is left to handleLoginResult.
        activity.handleLoginResult(e, result);
    }
}
