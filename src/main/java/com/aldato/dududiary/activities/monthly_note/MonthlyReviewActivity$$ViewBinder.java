/*
 * Copies the month slider and empty-state text views from the layout into the review activity's
 * fields on bind, and nulls both fields on unbind so the activity keeps no view references
 * afterwards.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class MonthlyReviewActivity$$ViewBinder<T extends com.aldato.dududiary.activities.monthly_note.MonthlyReviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent, so the layout
    // must contain both views.
    view = finder.findRequiredView(source, R.id.month_slider, "field 'mMonthSlider'");
    target.mMonthSlider = finder.castView(view, R.id.month_slider, "field 'mMonthSlider'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
  }

  @Override public void unbind(T target) {
    target.mMonthSlider = null;
    target.mEmptyView = null;
  }
}
