/*
 * A listener object that carries its activity reference and is built through a static factory,
 * because the constructor is private; the activity decides what choosing the parent role does.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Click handler that forwards each click, with its view, to selectParentRole on the captured
 * SignupOauthProfileActivity.
 */
final class OauthProfileSelectParentRoleListener implements View.OnClickListener {
  private final SignupOauthProfileActivity activity;

  private OauthProfileSelectParentRoleListener(SignupOauthProfileActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    // The clicked view is passed through unchanged.
    activity.selectParentRole(view);
  }

  public static View.OnClickListener create(SignupOauthProfileActivity activity) {
    return new OauthProfileSelectParentRoleListener(activity);
  }

  private static View.OnClickListener build(SignupOauthProfileActivity activity) {
    return new OauthProfileSelectParentRoleListener(activity);
  }
}
