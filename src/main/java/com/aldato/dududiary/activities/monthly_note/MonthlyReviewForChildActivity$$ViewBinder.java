/*
 * Copies the month slider view from the layout into the child review activity on bind and nulls it
 * on unbind; binding fails with the quoted field name if the layout lacks that id.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class MonthlyReviewForChildActivity$$ViewBinder<T extends com.aldato.dududiary.activities.monthly_note.MonthlyReviewForChildActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.month_slider, "field 'mMonthSlider'");
    target.mMonthSlider = finder.castView(view, R.id.month_slider, "field 'mMonthSlider'");
  }

  @Override public void unbind(T target) {
    target.mMonthSlider = null;
  }
}
