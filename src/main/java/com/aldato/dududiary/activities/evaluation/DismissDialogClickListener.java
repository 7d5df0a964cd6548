/*
 * Adapts a view click into a call to ArtworkContentActivity.dismissDialog, handing over the dialog
 * captured at creation together with the clicked view.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

final class DismissDialogClickListener
    implements View.OnClickListener {

  private final DDAlertDialog dialog;

  private DismissDialogClickListener(DDAlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    ArtworkContentActivity.dismissDialog(dialog, view);
  }

  /**
   * Each call builds a new listener bound to the given dialog.
   */
  public static View.OnClickListener create(DDAlertDialog dialog) {
    return new DismissDialogClickListener(dialog);
  }

  private static View.OnClickListener newInstance(DDAlertDialog dialog) {
    return new DismissDialogClickListener(dialog);
  }
}
