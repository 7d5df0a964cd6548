package com.aldato.dududiary.activities.signup;

import android.view.View;

/**
 * Forwards each click, with its view, to voiceCodeClicked on the UserSignUpActivity3 captured
 * when the listener was created.
 */
final class VoiceCodeClickListener implements View.OnClickListener {
  private final UserSignUpActivity3 activity;

  private VoiceCodeClickListener(UserSignUpActivity3 activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.voiceCodeClicked(view);
  }

  public static View.OnClickListener create(UserSignUpActivity3 activity) {
    return new VoiceCodeClickListener(activity);
  }

  private static View.OnClickListener build(UserSignUpActivity3 activity) {
    return new VoiceCodeClickListener(activity);
  }
}
