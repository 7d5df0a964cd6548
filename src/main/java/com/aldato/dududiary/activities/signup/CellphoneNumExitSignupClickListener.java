package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Click handler that forwards every click, with its view, to exitSignup on the
 * SignupCellphoneNum it was created with.
 */
final class CellphoneNumExitSignupClickListener implements View.OnClickListener {
  private final SignupCellphoneNum cellphoneNum;

  private CellphoneNumExitSignupClickListener(SignupCellphoneNum cellphoneNum) {
    this.cellphoneNum = cellphoneNum;
  }

  @Override public void onClick(View view) {
    cellphoneNum.exitSignup(view);
  }

  public static View.OnClickListener create(SignupCellphoneNum cellphoneNum) {
    return new CellphoneNumExitSignupClickListener(cellphoneNum);
  }

  private static View.OnClickListener build(SignupCellphoneNum cellphoneNum) {
    return new CellphoneNumExitSignupClickListener(cellphoneNum);
  }
}
