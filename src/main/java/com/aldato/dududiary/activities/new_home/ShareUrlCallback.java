/*
 * Carries a share title, message and image URL until an asynchronous request's future completes,
 * then passes them with the exception and the result to activity.onShareUrlReady.
 */
package com.aldato.dududiary.activities.new_home;

import com.google.gson.JsonObject;

final class ShareUrlCallback implements com.koushikdutta.async.future.FutureCallback {
    private final MainActivity activity;
    private final String shareTitle;
    private final String shareMessage;
    private final String imageUrl;

    private ShareUrlCallback(MainActivity activity, String shareTitle, String shareMessage, String imageUrl) {
        this.activity = activity;
        this.shareTitle = shareTitle;
        this.shareMessage = shareMessage;
        this.imageUrl = imageUrl;
    }

    public static com.koushikdutta.async.future.FutureCallback create(MainActivity activity, String shareTitle, String shareMessage, String imageUrl) {
        return new ShareUrlCallback(activity, shareTitle, shareMessage, imageUrl);
    }

    @Override
    public void onCompleted(Exception e, Object o) {
        // The raw result is cast to JsonObject; a result of another type throws ClassCastException
        // here, while null passes through as null.
        activity.onShareUrlReady(shareTitle, shareMessage, imageUrl, e, (JsonObject) o);
    }
}
