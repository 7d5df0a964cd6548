/*
 * ButterKnife view binder for the weight fragment: bind looks up the required wheel view by id and
 * casts it into the fragment's field. unbind clears that field so the fragment no longer refers to
 * the view after teardown.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class WeightEvaluationFragment$$ViewBinder<T extends WeightEvaluationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheel_view_weight, "field 'mWheelViewWeight'");
    target.mWheelViewWeight = finder.castView(view, R.id.wheel_view_weight, "field 'mWheelViewWeight'");
  }

  @Override public void unbind(T target) {
    target.mWheelViewWeight = null;
  }
}
