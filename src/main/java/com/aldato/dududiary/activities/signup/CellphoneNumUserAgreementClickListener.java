package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Click handler that forwards every click, with its view, to openUserAgreement on the
 * SignupCellphoneNum it was created with.
 */
final class CellphoneNumUserAgreementClickListener implements View.OnClickListener {
  private final SignupCellphoneNum cellphoneNum;

  private CellphoneNumUserAgreementClickListener(SignupCellphoneNum cellphoneNum) {
    this.cellphoneNum = cellphoneNum;
  }

  @Override public void onClick(View view) {
    cellphoneNum.openUserAgreement(view);
  }

  public static View.OnClickListener create(SignupCellphoneNum cellphoneNum) {
    return new CellphoneNumUserAgreementClickListener(cellphoneNum);
  }

  private static View.OnClickListener build(SignupCellphoneNum cellphoneNum) {
    return new CellphoneNumUserAgreementClickListener(cellphoneNum);
  }
}
