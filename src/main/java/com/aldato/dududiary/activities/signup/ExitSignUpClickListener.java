package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with its view, to exitSignUp on the UserSignUpActivity4 captured
 * when the listener was created.
 */
final class ExitSignUpClickListener implements View.OnClickListener {
  private final UserSignUpActivity4 activity;

  private ExitSignUpClickListener(UserSignUpActivity4 activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.exitSignUp(view);
  }

  public static View.OnClickListener create(UserSignUpActivity4 activity) {
    return new ExitSignUpClickListener(activity);
  }

  private static View.OnClickListener build(UserSignUpActivity4 activity) {
    return new ExitSignUpClickListener(activity);
  }
}
