package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Keeps the dialog so the shared handler knows which dialog the clicked button belongs to.
 */
final class DismissDialogClickListener
    implements View.OnClickListener {

  private final DDAlertDialog view;

  private DismissDialogClickListener(DDAlertDialog view) {
    this.view = view;
  }

  @Override
  public void onClick(View view) {
    // Passes the stored dialog first, then the clicked view.
    ArtworkContentActivity.dismissDialog(this.view, view);
  }

  public static View.OnClickListener create(DDAlertDialog view) {
    return new DismissDialogClickListener(view);
  }

  private static View.OnClickListener newInstance(DDAlertDialog view) {
    return new DismissDialogClickListener(view);
  }
}
