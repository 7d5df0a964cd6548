package com.aldato.dududiary.activities.signup;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Forwards clicks to the static UserSignUpActivity3.dismissExitDialog, passing the captured
 * dialog together with the clicked view.
 */
final class SignUpViewClickListener implements View.OnClickListener {
  private final DDAlertDialog dialog;

  private SignUpViewClickListener(DDAlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View view) {
    UserSignUpActivity3.dismissExitDialog(dialog, view);
  }

  public static View.OnClickListener create(DDAlertDialog dialog) {
    return new SignUpViewClickListener(dialog);
  }

  private static View.OnClickListener build(DDAlertDialog dialog) {
    return new SignUpViewClickListener(dialog);
  }
}
