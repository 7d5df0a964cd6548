/*
 * Connects the two wheel widgets of HeightEvaluationFragment to the views with ids
 * wheel_view_meter and wheel_view_cm. bind looks up each one in the given source, casts it and
 * stores it in the target's field, and unbind clears both fields again.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class HeightEvaluationFragment$$ViewBinder<T extends com.aldato.dududiary.activities.evaluation.HeightEvaluationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheel_view_meter, "field 'mWheelViewMeter'");
    target.mWheelViewMeter = finder.castView(view, R.id.wheel_view_meter, "field 'mWheelViewMeter'");
    view = finder.findRequiredView(source, R.id.wheel_view_cm, "field 'mWheelViewCM'");
    target.mWheelViewCM = finder.castView(view, R.id.wheel_view_cm, "field 'mWheelViewCM'");
  }

  /**
   * Reached through ButterKnife.unbind, so the fragment keeps no wheel references after its view
   * is gone.
   */
  @Override public void unbind(T target) {
    target.mWheelViewMeter = null;
    target.mWheelViewCM = null;
  }
}
