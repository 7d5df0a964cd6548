/*
 * Passes every dialog button click straight to the static
 * UploadArtworkActivity.onDateDialogCancel.
 */
package com.aldato.dududiary.activities.evaluation;

import android.content.DialogInterface;

final class UploadDialogListener
    implements DialogInterface.OnClickListener {

  /**
   * A single shared instance works because the listener keeps no per-dialog state.
   */
  private static final UploadDialogListener INSTANCE = new UploadDialogListener();

  private UploadDialogListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    UploadArtworkActivity.onDateDialogCancel(dialog, which);
  }
}
