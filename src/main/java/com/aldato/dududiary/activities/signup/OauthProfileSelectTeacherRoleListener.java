/*
 * Same shape as the parent-role listener, but bound to the teacher-role choice: a static factory
 * fixes the activity reference, and every click goes straight to that activity.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Click handler that forwards each click, with its view, to selectTeacherRole on the captured
 * SignupOauthProfileActivity.
 */
final class OauthProfileSelectTeacherRoleListener implements View.OnClickListener {
  private final SignupOauthProfileActivity activity;

  private OauthProfileSelectTeacherRoleListener(SignupOauthProfileActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.selectTeacherRole(view);
  }

  /**
   * Callers get the interface type, so nothing depends on this final class.
   */
  public static View.OnClickListener create(SignupOauthProfileActivity activity) {
    return new OauthProfileSelectTeacherRoleListener(activity);
  }

  private static View.OnClickListener build(SignupOauthProfileActivity activity) {
    return new OauthProfileSelectTeacherRoleListener(activity);
  }
}
