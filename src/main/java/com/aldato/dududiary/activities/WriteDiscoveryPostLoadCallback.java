/*
 * Completes a future for WriteDiscoveryPostActivity: the parameter map captured at creation is
 * passed to onPhotosUploaded together with the exception and the result.
 */
package com.aldato.dududiary.activities;

import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Map;

final class WriteDiscoveryPostLoadCallback implements FutureCallback {
    private final WriteDiscoveryPostActivity activity;
    private final Map                  params;

    private WriteDiscoveryPostLoadCallback(WriteDiscoveryPostActivity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    public static FutureCallback create(WriteDiscoveryPostActivity activity, Map params) {
        return new WriteDiscoveryPostLoadCallback(activity, params);
    }

    private static FutureCallback newInstance(WriteDiscoveryPostActivity activity, Map params) {
        return new WriteDiscoveryPostLoadCallback(activity, params);
    }

    @Override
    public void onCompleted(Exception ex, Object result) {
        // The result is cast to a raw ArrayList. A null result passes the cast as null, and a
        // result of any other type would throw ClassCastException.
        activity.onPhotosUploaded(params, ex, (ArrayList) result);
    }
}
