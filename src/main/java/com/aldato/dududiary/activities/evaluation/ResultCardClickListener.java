package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Keeps the dialog because the static handler needs to know which dialog was clicked.
 */
final class ResultCardClickListener
    implements View.OnClickListener {

  private final DDAlertDialog dialog;

  private ResultCardClickListener(DDAlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // Passes the stored dialog first, then the clicked view.
    HealthEvaluationResultActivity$RecordAdapter$1.onDialogButtonClick(dialog, view);
  }

  public static View.OnClickListener create(DDAlertDialog dialog) {
    return new ResultCardClickListener(dialog);
  }

  private static View.OnClickListener newInstance(DDAlertDialog dialog) {
    return new ResultCardClickListener(dialog);
  }
}
