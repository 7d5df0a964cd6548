package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog. Clicks go to
 * SelectSchoolActivity.dismissDialog.
 */
final class SingletonDialogClickListener implements DialogInterface.OnClickListener {
  private SingletonDialogClickListener() {
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    SelectSchoolActivity.dismissDialog(dialog, which);
  }

  private static final SingletonDialogClickListener INSTANCE = new SingletonDialogClickListener();

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }
}
