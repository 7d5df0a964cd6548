/*
 * Wraps one SignupOauthProfileActivity in a View.OnClickListener; instances come only from the
 * static factories, since the constructor is private.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Click handler that forwards each click, with its view, to showAvatarPicker on the captured
 * SignupOauthProfileActivity.
 */
final class OauthProfileAvatarPickerListener implements View.OnClickListener {
  /**
   * Fixed at creation; a click dereferences it directly, so it must not be null.
   */
  private final SignupOauthProfileActivity activity;

  private OauthProfileAvatarPickerListener(SignupOauthProfileActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.showAvatarPicker(view);
  }

  /**
   * Returned as the plain interface type, so the activity can set it on any view.
   */
  public static View.OnClickListener create(SignupOauthProfileActivity activity) {
    return new OauthProfileAvatarPickerListener(activity);
  }

  private static View.OnClickListener build(SignupOauthProfileActivity activity) {
    return new OauthProfileAvatarPickerListener(activity);
  }
}
