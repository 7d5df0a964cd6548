/*
 * Links VisionEvaluationFragment's left and right vision wheels and their wrapper to the layout by
 * id. bind looks up each required view and stores it in the target, and unbind clears all three
 * fields.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class VisionEvaluationFragment$$ViewBinder<T extends com.aldato.dududiary.activities.evaluation.VisionEvaluationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheel_l_vision, "field 'mWheelLVision'");
    target.mWheelLVision = finder.castView(view, R.id.wheel_l_vision, "field 'mWheelLVision'");
    view = finder.findRequiredView(source, R.id.wheel_r_vision, "field 'mWheelRVision'");
    target.mWheelRVision = finder.castView(view, R.id.wheel_r_vision, "field 'mWheelRVision'");
    // No cast is needed because the wrapper field is a plain View, read by the fragment only for
    // its height.
    view = finder.findRequiredView(source, R.id.wheel_wrapper, "field 'mWheelViewWrapper'");
    target.mWheelViewWrapper = view;
  }

  @Override public void unbind(T target) {
    target.mWheelLVision = null;
    target.mWheelRVision = null;
    target.mWheelViewWrapper = null;
  }
}
