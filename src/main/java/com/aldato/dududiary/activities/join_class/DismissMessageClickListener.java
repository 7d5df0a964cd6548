/*
 * Adapts a plain View click into a call to SelectSchoolActivity's static dismissPopup, fixing one
 * DDAlertDialog at construction so each click delivers that dialog together with the view that was
 * clicked.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Holds one dialog and passes each click, with the clicked view, to
 * SelectSchoolActivity.dismissPopup.
 */
final class DismissMessageClickListener implements View.OnClickListener {
  private final DDAlertDialog target;

  private DismissMessageClickListener(DDAlertDialog target) {
    this.target = target;
  }

  @Override public void onClick(View view) {
    SelectSchoolActivity.dismissPopup(target, view);
  }

  /**
   * The constructor is private, so callers get instances here; each call builds a separate
   * listener bound to its own dialog.
   */
  public static View.OnClickListener create(DDAlertDialog target) {
    return new DismissMessageClickListener(target);
  }

  private static View.OnClickListener newListener(DDAlertDialog target) {
    return new DismissMessageClickListener(target);
  }
}
