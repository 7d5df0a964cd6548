package com.aldato.dududiary.activities.assessment;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Holds the dialog given at creation and dismisses it on each click; the
 * clicked view is ignored.
 */
final class OptionHClickListener implements View.OnClickListener {
  private final DDAlertDialog optionView;

  private OptionHClickListener(DDAlertDialog optionView) {
    this.optionView = optionView;
  }

  public static View.OnClickListener create(DDAlertDialog optionView) {
    return new OptionHClickListener(optionView);
  }

  private static View.OnClickListener newListener(DDAlertDialog optionView) {
    return new OptionHClickListener(optionView);
  }

  @Override public void onClick(View view) {
    optionView.dismiss();
  }
}
