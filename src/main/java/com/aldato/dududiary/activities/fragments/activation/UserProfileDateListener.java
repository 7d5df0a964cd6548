/*
 * Carries the DatePicker from the birthday dialog, so that a button click hands
 * ActivationUserProfileFragment.onBirthdaySet the picker along with the dialog and the button
 * index. The fragment and the picker are fixed when create builds the listener.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;
import android.widget.DatePicker;

final class UserProfileDateListener implements DialogInterface.OnClickListener {
  private final ActivationUserProfileFragment fragment;
  /**
   * The picker itself is stored rather than a date, so the value seen is whatever the picker holds
   * at click time.
   */
  private final DatePicker picker;

  private UserProfileDateListener(ActivationUserProfileFragment fragment, DatePicker picker) {
    this.fragment = fragment;
    this.picker = picker;
  }

  public static DialogInterface.OnClickListener create(ActivationUserProfileFragment fragment, DatePicker picker) {
    return new UserProfileDateListener(fragment, picker);
  }

  private static DialogInterface.OnClickListener newInstance(ActivationUserProfileFragment fragment, DatePicker picker) {
    return new UserProfileDateListener(fragment, picker);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    this.fragment.onBirthdaySet(this.picker, dialogInterface, which);
  }
}
