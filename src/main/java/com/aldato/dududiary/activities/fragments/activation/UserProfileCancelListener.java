/*
 * A singleton click listener that forwards every click to the static
 * ActivationUserProfileFragment.onNoOpCancel; it keeps no state, so one instance serves every
 * dialog.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

final class UserProfileCancelListener implements DialogInterface.OnClickListener {
  private static final UserProfileCancelListener INSTANCE = new UserProfileCancelListener();

  private UserProfileCancelListener() {}

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    ActivationUserProfileFragment.onNoOpCancel(dialogInterface, which);
  }
}
