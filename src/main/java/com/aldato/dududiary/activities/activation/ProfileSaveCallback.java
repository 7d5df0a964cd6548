/*
 * Adapts an Ion-style FutureCallback so the activation request's result reaches
 * ActivationActivity.onProfileSavedShowFragment, together with the progress dialog that the
 * activity must dismiss.
 */
package com.aldato.dududiary.activities.activation;

import android.app.ProgressDialog;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

final class ProfileSaveCallback implements FutureCallback {
    private final ActivationActivity activity;
    private final ProgressDialog dialog;

    private ProfileSaveCallback(ActivationActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static FutureCallback create(ActivationActivity activity, ProgressDialog dialog) {
        return new ProfileSaveCallback(activity, dialog);
    }

    private static FutureCallback createInternal(ActivationActivity activity, ProgressDialog dialog) {
        return new ProfileSaveCallback(activity, dialog);
    }

    @Override
    public void onCompleted(Exception ex, Object student) {
        // The raw result is cast to JsonObject. A null result passes through, and the activity
        // treats it as a failure.
        activity.onProfileSavedShowFragment(dialog, ex, (JsonObject) student);
    }
}
