/*
 * Pairs a fragment with the EditTextDialog it opened, so that a click reaches onReportPhoneNumber
 * with the dialog object, the clicked DialogInterface and the button index. Both references are
 * fixed when create builds the listener and never change afterwards.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

/**
 * Forwards the positive click to onReportPhoneNumber along with the dialog whose text it needs.
 */
final class PhoneVerificationDialogListener implements DialogInterface.OnClickListener {
  private final ActivationPhoneVerificationFragment fragment;
  private final EditTextDialog dialog;

  private PhoneVerificationDialogListener(ActivationPhoneVerificationFragment fragment, EditTextDialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(ActivationPhoneVerificationFragment fragment, EditTextDialog dialog) {
    return new PhoneVerificationDialogListener(fragment, dialog);
  }

  private static DialogInterface.OnClickListener newInstance(ActivationPhoneVerificationFragment fragment, EditTextDialog dialog) {
    return new PhoneVerificationDialogListener(fragment, dialog);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    this.fragment.onReportPhoneNumber(this.dialog, dialogInterface, which);
  }
}
