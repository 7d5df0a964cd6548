/*
 * Binds the three text views of a QuestionTemplateListAdapter row holder to their fields and
 * clears them again on unbind. The holder constructor's ButterKnife.bind call runs this binder.
 * Each id is fetched with findRequiredView, so all three must be present in the row layout, and
 * castView turns each view into the field's TextView type.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class QuestionTemplateListAdapter$ViewHolder$$ViewBinder<T extends com.aldato.dududiary.activities.adapters.QuestionTemplateListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sequence_txt, "field 'sequenceTxt'");
    target.sequenceTxt = finder.castView(view, R.id.sequence_txt, "field 'sequenceTxt'");
    view = finder.findRequiredView(source, R.id.question_title, "field 'questionTitle'");
    target.questionTitle = finder.castView(view, R.id.question_title, "field 'questionTitle'");
    view = finder.findRequiredView(source, R.id.question_options, "field 'questionOptions'");
    target.questionOptions = finder.castView(view, R.id.question_options, "field 'questionOptions'");
  }

  @Override public void unbind(T target) {
    target.sequenceTxt = null;
    target.questionTitle = null;
    target.questionOptions = null;
  }
}
