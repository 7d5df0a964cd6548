/*
 * Binds EvaluationResultListAdapter.ViewHolder's four view fields from a result item view by
 * resource ID, and clears them on unbind.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class EvaluationResultListAdapter$ViewHolder$$ViewBinder<T extends EvaluationResultListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the ID is missing from the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.question_desc, "field 'questionDesc'");
    target.questionDesc = finder.castView(view, R.id.question_desc, "field 'questionDesc'");
    view = finder.findRequiredView(source, R.id.scale_option, "field 'scaleOption'");
    target.scaleOption = finder.castView(view, R.id.scale_option, "field 'scaleOption'");
    view = finder.findRequiredView(source, R.id.other_type_option, "field 'otherTypeOption'");
    target.otherTypeOption = finder.castView(view, R.id.other_type_option, "field 'otherTypeOption'");
    view = finder.findRequiredView(source, R.id.image_list, "field 'imageList'");
    target.imageList = finder.castView(view, R.id.image_list, "field 'imageList'");
  }

  /**
   * Nulling the fields lets the views be released after unbinding.
   */
  @Override public void unbind(T target) {
    target.questionDesc = null;
    target.scaleOption = null;
    target.otherTypeOption = null;
    target.imageList = null;
  }
}
