/*
 * Fills and clears the twelve view fields of a health record row holder. bind finds each id under
 * the row view passed as source and casts it to the field's type, and unbind sets the same twelve
 * fields back to null. The holder's constructor reaches this through ButterKnife.bind, once for
 * each inflated row.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class HealthEvaluationResultActivity$ViewHolder$$ViewBinder<T extends HealthEvaluationResultActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If the row layout has no view with one of these ids, the call fails
   * with a message naming the field in the third argument, instead of leaving the field null for
   * getView to use later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.height, "field 'height'");
    target.height = finder.castView(view, R.id.height, "field 'height'");
    view = finder.findRequiredView(source, R.id.weight, "field 'weight'");
    target.weight = finder.castView(view, R.id.weight, "field 'weight'");
    view = finder.findRequiredView(source, R.id.health_result_text, "field 'healthResultText'");
    target.healthResultText = finder.castView(view, R.id.health_result_text, "field 'healthResultText'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.age, "field 'age'");
    target.age = finder.castView(view, R.id.age, "field 'age'");
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.delete_btn, "field 'deleteBtn'");
    view = finder.findRequiredView(source, R.id.l_vision, "field 'lVision'");
    target.lVision = finder.castView(view, R.id.l_vision, "field 'lVision'");
    view = finder.findRequiredView(source, R.id.r_vision, "field 'rVision'");
    target.rVision = finder.castView(view, R.id.r_vision, "field 'rVision'");
    view = finder.findRequiredView(source, R.id.hb, "field 'hb'");
    target.hb = finder.castView(view, R.id.hb, "field 'hb'");
    view = finder.findRequiredView(source, R.id.weight_unit, "field 'weightUnit'");
    target.weightUnit = finder.castView(view, R.id.weight_unit, "field 'weightUnit'");
    view = finder.findRequiredView(source, R.id.height_unit, "field 'heightUnit'");
    target.heightUnit = finder.castView(view, R.id.height_unit, "field 'heightUnit'");
    view = finder.findRequiredView(source, R.id.hb_unit, "field 'hbUnit'");
    target.hbUnit = finder.castView(view, R.id.hb_unit, "field 'hbUnit'");
  }

  /**
   * Dropping the references lets the row views be released once the holder is no longer used; the
   * fields are cleared in the same order they were bound.
   */
  @Override public void unbind(T target) {
    target.height = null;
    target.weight = null;
    target.healthResultText = null;
    target.date = null;
    target.age = null;
    target.deleteBtn = null;
    target.lVision = null;
    target.rVision = null;
    target.hb = null;
    target.weightUnit = null;
    target.heightUnit = null;
    target.hbUnit = null;
  }
}
