/*
 * Binds one ActivationUserProfileFragment and forwards clicks to its onNameRetry with the dialog
 * and button index. Because it holds a fragment reference, create makes a new instance for each
 * use rather than sharing one.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

final class UserProfileRetryListener implements DialogInterface.OnClickListener {
  private final ActivationUserProfileFragment fragment;

  private UserProfileRetryListener(ActivationUserProfileFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(ActivationUserProfileFragment fragment) {
    return new UserProfileRetryListener(fragment);
  }

  private static DialogInterface.OnClickListener newInstance(ActivationUserProfileFragment fragment) {
    return new UserProfileRetryListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    this.fragment.onNameRetry(dialogInterface, which);
  }
}
