package com.aldato.dududiary.activities.signup;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Forwards clicks to the static SendSmsCodeCallback.dismissPopup, passing the dialog
 * captured at creation along with the clicked view.
 */
final class CellphoneNumTaskDialogListener implements View.OnClickListener {
  private final DDAlertDialog dialog;

  private CellphoneNumTaskDialogListener(DDAlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View view) {
    SendSmsCodeCallback.dismissPopup(dialog, view);
  }

  public static View.OnClickListener create(DDAlertDialog dialog) {
    return new CellphoneNumTaskDialogListener(dialog);
  }

  private static View.OnClickListener build(DDAlertDialog dialog) {
    return new CellphoneNumTaskDialogListener(dialog);
  }
}
