/*
 * Connects a DateEvaluationFragment to the three wheel views in its layout: each id is looked up,
 * cast into the matching field, and cleared again on unbind.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class DateEvaluationFragment$$ViewBinder<T extends DateEvaluationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.wv_year, "field 'mWvYear'");
    target.mWvYear = finder.castView(view, R.id.wv_year, "field 'mWvYear'");
    view = finder.findRequiredView(source, R.id.wv_month, "field 'mWvMonth'");
    target.mWvMonth = finder.castView(view, R.id.wv_month, "field 'mWvMonth'");
    view = finder.findRequiredView(source, R.id.wv_day, "field 'mWvDay'");
    target.mWvDay = finder.castView(view, R.id.wv_day, "field 'mWvDay'");
  }

  /**
   * Only the fields are nulled, so the fragment holds no view references after its view is
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.mWvYear = null;
    target.mWvMonth = null;
    target.mWvDay = null;
  }
}
