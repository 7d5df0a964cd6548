/*
 * A stateless singleton listener whose clicks all go to the static
 * ActivationUserProfileFragment.onNoOpClick; the one instance from getInstance can be shared by
 * any number of dialogs.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

final class UserProfileDismissListener implements DialogInterface.OnClickListener {
  private static final UserProfileDismissListener INSTANCE = new UserProfileDismissListener();

  private UserProfileDismissListener() {}

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    ActivationUserProfileFragment.onNoOpClick(dialogInterface, which);
  }
}
