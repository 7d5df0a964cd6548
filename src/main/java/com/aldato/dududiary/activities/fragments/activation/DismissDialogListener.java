/*
 * A stateless click listener that forwards every dialog click to the static
 * ActivationPhoneVerificationFragment.doNothing; getInstance always returns the single shared
 * instance.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  private static final DismissDialogListener INSTANCE = new DismissDialogListener();

  private DismissDialogListener() {}

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    ActivationPhoneVerificationFragment.doNothing(dialogInterface, which);
  }
}
