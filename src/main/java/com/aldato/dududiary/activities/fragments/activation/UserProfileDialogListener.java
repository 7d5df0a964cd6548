/*
 * Routes a click from the name dialog to ActivationUserProfileFragment.onNameConfirmed, handing
 * over the EditTextDialog itself along with the clicked DialogInterface and the button index. The
 * fragment and dialog references are set once through create and stay the same for the listener's
 * lifetime.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

final class UserProfileDialogListener implements DialogInterface.OnClickListener {
  private final ActivationUserProfileFragment fragment;
  private final EditTextDialog dialog;

  private UserProfileDialogListener(ActivationUserProfileFragment fragment, EditTextDialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(ActivationUserProfileFragment fragment, EditTextDialog dialog) {
    return new UserProfileDialogListener(fragment, dialog);
  }

  private static DialogInterface.OnClickListener newInstance(ActivationUserProfileFragment fragment, EditTextDialog dialog) {
    return new UserProfileDialogListener(fragment, dialog);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    this.fragment.onNameConfirmed(this.dialog, dialogInterface, which);
  }
}
