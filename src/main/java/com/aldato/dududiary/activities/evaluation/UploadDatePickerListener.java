/*
 * Forwards a dialog button click to the activity's onDateSet, along with the DatePicker captured
 * at creation, the dialog and the button id.
 */
package com.aldato.dududiary.activities.evaluation;

import android.content.DialogInterface;
import android.widget.DatePicker;

final class UploadDatePickerListener
    implements DialogInterface.OnClickListener {

  private final UploadArtworkActivity activity;

  /**
   * This is the picker onDateSet receives; it is fixed at creation, so each dialog needs its own
   * listener instance.
   */
  private final DatePicker picker;

  private UploadDatePickerListener(UploadArtworkActivity activity, DatePicker picker) {
    this.activity = activity;
    this.picker = picker;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.onDateSet(picker, dialog, which);
  }

  public static DialogInterface.OnClickListener create(UploadArtworkActivity activity, DatePicker picker) {
    return new UploadDatePickerListener(activity, picker);
  }

  private static DialogInterface.OnClickListener newInstance(UploadArtworkActivity activity, DatePicker picker) {
    return new UploadDatePickerListener(activity, picker);
  }
}
