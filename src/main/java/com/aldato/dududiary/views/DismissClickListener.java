/*
 * Click listener bound to one SignupDialog; each click goes through callNegativeClick to the
 * dialog's private handler, which dismisses it.
 */
package com.aldato.dududiary.views;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  private final SignupDialog dialog;

  private DismissClickListener(SignupDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener forDialog(SignupDialog dialog) {
    return new DismissClickListener(dialog);
  }

  @Override
  public void onClick(View view) {
    SignupDialog.callNegativeClick(dialog, view);
  }
}
