/*
 * A singleton listener that forwards every click to the static
 * ActivationUserProfileFragment.onBirthdayCancel; it holds no state, so it is shared through
 * getInstance.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

final class UserProfileNegativeListener implements DialogInterface.OnClickListener {
  private static final UserProfileNegativeListener INSTANCE = new UserProfileNegativeListener();

  private UserProfileNegativeListener() {}

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    ActivationUserProfileFragment.onBirthdayCancel(dialogInterface, which);
  }
}
