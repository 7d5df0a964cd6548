package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Click handler that forwards each click, with its view, to onDoneClicked on the captured
 * SignupOauthProfileActivity.
 */
final class OauthProfileSaveListener implements View.OnClickListener {
  private final SignupOauthProfileActivity activity;

  private OauthProfileSaveListener(SignupOauthProfileActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.onDoneClicked(view);
  }

  public static View.OnClickListener create(SignupOauthProfileActivity activity) {
    return new OauthProfileSaveListener(activity);
  }

  private static View.OnClickListener build(SignupOauthProfileActivity activity) {
    return new OauthProfileSaveListener(activity);
  }
}
