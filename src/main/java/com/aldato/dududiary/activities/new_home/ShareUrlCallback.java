package com.aldato.dududiary.activities.new_home;

import com.google.gson.JsonObject;

final class ShareUrlCallback implements com.koushikdutta.async.future.FutureCallback {
    private final MainActivity activity;
    private final String firstArg;
    private final String secondArg;
    private final String thirdArg;

    private ShareUrlCallback(MainActivity activity, String firstArg, String secondArg, String thirdArg) {
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    public static com.koushikdutta.async.future.FutureCallback create(MainActivity activity, String firstArg, String secondArg, String thirdArg) {
        return new ShareUrlCallback(activity, firstArg, secondArg, thirdArg);
    }

    @Override
    public void onCompleted(Exception e, Object o) {
        // The three strings captured at creation go first, followed by the error and the result. A
        // non-JsonObject result throws ClassCastException, while null passes.
        activity.onShareUrlReady(firstArg, secondArg, thirdArg, e, (JsonObject) o);
    }
}
