package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with its view, to exitSignUp on the UserSignUpActivity4 captured
 * when the listener was created.
 */
final class SignUpFifthClickListener implements View.OnClickListener {
  private final UserSignUpActivity4 activity;

  private SignUpFifthClickListener(UserSignUpActivity4 activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.exitSignUp(view);
  }

  public static View.OnClickListener create(UserSignUpActivity4 activity) {
    return new SignUpFifthClickListener(activity);
  }

  private static View.OnClickListener build(UserSignUpActivity4 activity) {
    return new SignUpFifthClickListener(activity);
  }
}
