/*
 * Click listener that keeps one SignupCellphoneNum screen and one DDAlertDialog, so a dialog
 * button can start sending the verification SMS with that dialog in hand.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Forwards each click to sendVerificationSms on the captured SignupCellphoneNum, passing the
 * captured dialog first and the clicked view second.
 */
final class CellphoneNumViewActionListener implements View.OnClickListener {
  private final DDAlertDialog dialog;

  private final SignupCellphoneNum cellphoneNum;

  /**
   * The constructor takes the screen before the dialog, which is the reverse of the order onClick
   * passes them on to sendVerificationSms.
   */
  private CellphoneNumViewActionListener(SignupCellphoneNum cellphoneNum, DDAlertDialog dialog) {
    this.cellphoneNum = cellphoneNum;
    this.dialog = dialog;
  }

  @Override public void onClick(View view) {
    cellphoneNum.sendVerificationSms(dialog, view);
  }

  public static View.OnClickListener create(SignupCellphoneNum cellphoneNum, DDAlertDialog dialog) {
    return new CellphoneNumViewActionListener(cellphoneNum, dialog);
  }

  private static View.OnClickListener build(SignupCellphoneNum cellphoneNum, DDAlertDialog dialog) {
    return new CellphoneNumViewActionListener(cellphoneNum, dialog);
  }
}
