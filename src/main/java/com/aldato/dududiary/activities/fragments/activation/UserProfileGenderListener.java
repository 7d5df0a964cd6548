/*
 * Keeps the gender values array and forwards each click to onGenderSelected with that array, the
 * dialog and the button index. The array reference is stored as given, so later changes the caller
 * makes to it are visible here.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

final class UserProfileGenderListener implements DialogInterface.OnClickListener {
  private final ActivationUserProfileFragment fragment;
  private final String[] values;

  private UserProfileGenderListener(ActivationUserProfileFragment fragment, String[] values) {
    this.fragment = fragment;
    this.values = values;
  }

  public static DialogInterface.OnClickListener create(ActivationUserProfileFragment fragment, String[] values) {
    return new UserProfileGenderListener(fragment, values);
  }

  private static DialogInterface.OnClickListener newInstance(ActivationUserProfileFragment fragment, String[] values) {
    return new UserProfileGenderListener(fragment, values);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    this.fragment.onGenderSelected(this.values, dialogInterface, which);
  }
}
