/*
 * Attaches the five views of the evaluation title and deadline screen to the activity's fields
 * through the ButterKnife finder, and routes clicks on the title and deadline rows to the
 * activity's handlers. Every lookup is required, so bind must run after the layout is set, and
 * unbind clears the same five fields so the activity stops holding the views.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class SetEvaluationDeadlineActivity$$ViewBinder<T extends SetEvaluationDeadlineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.eval_title, "field 'mEvalTitle'");
    target.mEvalTitle = finder.castView(view, R.id.eval_title, "field 'mEvalTitle'");
    view = finder.findRequiredView(source, R.id.eval_deadline, "field 'mEvalDeadline'");
    target.mEvalDeadline = finder.castView(view, R.id.eval_deadline, "field 'mEvalDeadline'");
    // One view serves both a field and a click method, so the description names both for the error
    // message a missing id would produce.
    view = finder.findRequiredView(source, R.id.title_container, "field 'mTitleContainer' and method 'onTitleClick'");
    target.mTitleContainer = finder.castView(view, R.id.title_container, "field 'mTitleContainer'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens at most one title
    // dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onTitleClick();
        }
      });
    // Same pattern as the title row: the deadline row is stored and also opens the date picker
    // through onDeadlineClick.
    view = finder.findRequiredView(source, R.id.deadline_container, "field 'mDeadlineContainer' and method 'onDeadlineClick'");
    target.mDeadlineContainer = finder.castView(view, R.id.deadline_container, "field 'mDeadlineContainer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDeadlineClick();
        }
      });
    view = finder.findRequiredView(source, R.id.question_template, "field 'mQuestionTemplate'");
    target.mQuestionTemplate = finder.castView(view, R.id.question_template, "field 'mQuestionTemplate'");
  }

  @Override public void unbind(T target) {
    target.mEvalTitle = null;
    target.mEvalDeadline = null;
    target.mTitleContainer = null;
    target.mDeadlineContainer = null;
    target.mQuestionTemplate = null;
  }
}
