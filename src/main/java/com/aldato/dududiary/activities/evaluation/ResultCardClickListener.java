package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Keeps the dialog so that a click dismisses that dialog; the clicked view is ignored.
 */
final class ResultCardClickListener
    implements View.OnClickListener {

  private final DDAlertDialog dialog;

  private ResultCardClickListener(DDAlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }

  public static View.OnClickListener create(DDAlertDialog dialog) {
    return new ResultCardClickListener(dialog);
  }

  private static View.OnClickListener newInstance(DDAlertDialog dialog) {
    return new ResultCardClickListener(dialog);
  }
}
