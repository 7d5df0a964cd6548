package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

/**
 * Button listener for an EditTextDialog. It keeps the dialog so onAddSchoolConfirmed gets that
 * dialog along with the DialogInterface and the button id.
 */
final class SchoolDialogClickListener implements DialogInterface.OnClickListener {
  private final SelectSchoolActivity activity;
  private final EditTextDialog dialog;

  private SchoolDialogClickListener(SelectSchoolActivity activity, EditTextDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override public void onClick(DialogInterface dialogInterface, int which) {
    activity.onAddSchoolConfirmed(dialog, dialogInterface, which);
  }

  /**
   * Create one listener per dialog, because each instance carries its own dialog reference.
   */
  public static DialogInterface.OnClickListener create(SelectSchoolActivity activity,
      EditTextDialog dialog) {
    return new SchoolDialogClickListener(activity, dialog);
  }

  private static DialogInterface.OnClickListener newListener(SelectSchoolActivity activity,
      EditTextDialog dialog) {
    return new SchoolDialogClickListener(activity, dialog);
  }
}
