/*
 * Forwards a dialog click, with its dialog and button index, to retryReportAlert on the
 * ActivationPhoneVerificationFragment it was created for. Each instance wraps one fragment,
 * supplied through create.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

final class PhoneVerificationCancelListener implements DialogInterface.OnClickListener {
  /**
   * Held strongly, so the listener keeps the fragment reachable for as long as its dialog holds
   * the listener.
   */
  private final ActivationPhoneVerificationFragment fragment;

  private PhoneVerificationCancelListener(ActivationPhoneVerificationFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(ActivationPhoneVerificationFragment fragment) {
    return new PhoneVerificationCancelListener(fragment);
  }

  private static DialogInterface.OnClickListener newInstance(ActivationPhoneVerificationFragment fragment) {
    return new PhoneVerificationCancelListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    this.fragment.retryReportAlert(dialogInterface, which);
  }
}
