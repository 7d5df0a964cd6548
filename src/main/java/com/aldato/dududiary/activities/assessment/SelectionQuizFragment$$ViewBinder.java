/*
 * Binds the question text and the options container of the quiz fragment to its fields, failing if
 * either view is missing. unbind nulls both fields, so the fragment keeps no views once its view
 * is destroyed.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class SelectionQuizFragment$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.SelectionQuizFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_desc, "field 'mQuestionDesc'");
    target.mQuestionDesc = finder.castView(view, R.id.question_desc, "field 'mQuestionDesc'");
    view = finder.findRequiredView(source, R.id.options_container, "field 'mOptionsContainer'");
    target.mOptionsContainer = finder.castView(view, R.id.options_container, "field 'mOptionsContainer'");
  }

  @Override public void unbind(T target) {
    target.mQuestionDesc = null;
    target.mOptionsContainer = null;
  }
}
