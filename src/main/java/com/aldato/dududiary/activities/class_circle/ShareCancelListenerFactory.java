/*
 * Dialog cancel listener that keeps the view and Future it was created with. When the dialog is
 * cancelled, it passes both, plus the cancelled dialog, to PostActivity.cancelShare.
 */
package com.aldato.dududiary.activities.class_circle;

import android.content.DialogInterface;
import android.view.View;

import java.util.concurrent.Future;

final class ShareCancelListenerFactory implements DialogInterface.OnCancelListener {
  private final View view;
  private final Future future;

  private ShareCancelListenerFactory(View view, Future future) {
    this.view = view;
    this.future = future;
  }

  public static DialogInterface.OnCancelListener create(View view, Future future) {
    return new ShareCancelListenerFactory(view, future);
  }

  private static DialogInterface.OnCancelListener createInstance(View view, Future future) {
    return new ShareCancelListenerFactory(view, future);
  }

  /**
   * Called only when the dialog is cancelled, not when it is merely dismissed.
   */
  @Override public void onCancel(DialogInterface dialogInterface) {
    PostActivity.cancelShare(view, future, dialogInterface);
  }
}
