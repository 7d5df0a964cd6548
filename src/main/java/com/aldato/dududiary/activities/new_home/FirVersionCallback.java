/*
 * Hands the result of an asynchronous version check to MainActivity: when the future completes,
 * its exception and its result go to onVersionChecked, with the result cast to DDUtils.FirVersion.
 */
package com.aldato.dududiary.activities.new_home;

import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.utilities.DDUtils;

final class FirVersionCallback implements FutureCallback {
    private final MainActivity activity;

    private FirVersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static FutureCallback create(MainActivity activity) {
        return new FirVersionCallback(activity);
    }

    private static FutureCallback newCallback(MainActivity activity) {
        return new FirVersionCallback(activity);
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // A null result passes the cast unchanged, but a non-null result of another type throws
        // ClassCastException here.
        activity.onVersionChecked(e, (DDUtils.FirVersion) result);
    }
}
