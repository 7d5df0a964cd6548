package com.aldato.dududiary.activities.signup;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Forwards clicks to the static SignupCellphoneNum.dismissPrompt, passing the dialog
 * captured at creation along with the clicked view.
 */
final class CellphoneNumFormClickListener implements View.OnClickListener {
  private final DDAlertDialog dialog;

  private CellphoneNumFormClickListener(DDAlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View view) {
    SignupCellphoneNum.dismissPrompt(dialog, view);
  }

  public static View.OnClickListener create(DDAlertDialog dialog) {
    return new CellphoneNumFormClickListener(dialog);
  }

  private static View.OnClickListener build(DDAlertDialog dialog) {
    return new CellphoneNumFormClickListener(dialog);
  }
}
