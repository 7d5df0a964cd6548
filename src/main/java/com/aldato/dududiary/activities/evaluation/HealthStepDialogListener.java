/*
 * Dismisses whichever dialog reports a button click, whatever button was pressed.
 */
package com.aldato.dududiary.activities.evaluation;

import android.content.DialogInterface;

final class HealthStepDialogListener
    implements DialogInterface.OnClickListener {

  /**
   * The listener holds no state, so one shared instance serves every dialog.
   */
  private static final HealthStepDialogListener INSTANCE = new HealthStepDialogListener();

  private HealthStepDialogListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
