/*
 * Serves as the completion callback for an asynchronous future: when it finishes, it passes the
 * map and progress dialog captured at creation, plus the error and the result, to the activity's
 * onImagesUploaded.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.ProgressDialog;

import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Map;

final class UploadCallbackListener
    implements FutureCallback {

  private final UploadArtworkActivity activity;

  private final Map map;

  private final ProgressDialog dialog;

  private UploadCallbackListener(UploadArtworkActivity activity, Map map, ProgressDialog dialog) {
    this.activity = activity;
    this.map = map;
    this.dialog = dialog;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onCompleted(Exception e, Object results) {
    // The raw result is cast to ArrayList before forwarding; a null result passes through the cast
    // as null.
    activity.onImagesUploaded(map, dialog, e, (ArrayList) results);
  }

  public static FutureCallback create(UploadArtworkActivity activity, Map map, ProgressDialog dialog) {
    return new UploadCallbackListener(activity, map, dialog);
  }

  private static FutureCallback newInstance(UploadArtworkActivity activity, Map map, ProgressDialog dialog) {
    return new UploadCallbackListener(activity, map, dialog);
  }
}
