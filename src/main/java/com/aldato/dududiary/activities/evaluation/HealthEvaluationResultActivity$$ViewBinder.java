/*
 * Connects HealthEvaluationResultActivity to its layout. bind looks up the list, the empty-state
 * container and its message view by id, and stores each in the matching field. unbind clears those
 * fields. Each lookup is required, so a layout lacking any of these ids fails at bind time instead
 * of leaving a field null.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class HealthEvaluationResultActivity$$ViewBinder<T extends HealthEvaluationResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.emptyview_message, "field 'mEmptyViewMessage'");
    target.mEmptyViewMessage = finder.castView(view, R.id.emptyview_message, "field 'mEmptyViewMessage'");
  }

  @Override public void unbind(T target) {
    target.mListview = null;
    target.mEmptyView = null;
    target.mEmptyViewMessage = null;
  }
}
