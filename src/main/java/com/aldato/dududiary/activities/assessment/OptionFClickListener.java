package com.aldato.dududiary.activities.assessment;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Holds the dialog given at creation and dismisses it on each click; the
 * clicked view is ignored.
 */
final class OptionFClickListener implements View.OnClickListener {
  private final DDAlertDialog optionView;

  private OptionFClickListener(DDAlertDialog optionView) {
    this.optionView = optionView;
  }

  public static View.OnClickListener create(DDAlertDialog optionView) {
    return new OptionFClickListener(optionView);
  }

  private static View.OnClickListener newListener(DDAlertDialog optionView) {
    return new OptionFClickListener(optionView);
  }

  @Override public void onClick(View view) {
    optionView.dismiss();
  }
}
