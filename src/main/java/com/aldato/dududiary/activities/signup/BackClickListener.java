package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with its view, to backClicked on the UserSignUpActivity3 captured
 * when the listener was created.
 */
final class BackClickListener implements View.OnClickListener {
  private final UserSignUpActivity3 activity;

  private BackClickListener(UserSignUpActivity3 activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.backClicked(view);
  }

  public static View.OnClickListener create(UserSignUpActivity3 activity) {
    return new BackClickListener(activity);
  }

  private static View.OnClickListener build(UserSignUpActivity3 activity) {
    return new BackClickListener(activity);
  }
}
