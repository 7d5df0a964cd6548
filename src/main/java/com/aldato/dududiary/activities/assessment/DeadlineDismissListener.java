/*
 * Stateless button listener shared as one instance; each click passes the dialog and button to the
 * static SetEvaluationDeadlineActivity.dismissDialog.
 */
package com.aldato.dududiary.activities.assessment;

import android.content.DialogInterface;

final class DeadlineDismissListener implements DialogInterface.OnClickListener {
  private static final DeadlineDismissListener instance = new DeadlineDismissListener();

  private DeadlineDismissListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    SetEvaluationDeadlineActivity.dismissDialog(dialog, which);
  }
}
