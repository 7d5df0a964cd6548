/*
 * Connects an EvaluationDashboard to its layout: it fills the text, image, toolbar and container
 * fields by id and routes clicks on the help button and the three containers to the dashboard's
 * handler methods. Unbind clears the fields afterwards.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class EvaluationDashboard$$ViewBinder<T extends EvaluationDashboard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.evaluation_note_title, "field 'mNoteTitle'");
    target.mNoteTitle = finder.castView(view, R.id.evaluation_note_title, "field 'mNoteTitle'");
    view = finder.findRequiredView(source, R.id.evaluation_note_text, "field 'mNoteText'");
    target.mNoteText = finder.castView(view, R.id.evaluation_note_text, "field 'mNoteText'");
    view = finder.findRequiredView(source, R.id.evaluation_health_title, "field 'mHealthTitle'");
    target.mHealthTitle = finder.castView(view, R.id.evaluation_health_title, "field 'mHealthTitle'");
    view = finder.findRequiredView(source, R.id.evaluation_health_text, "field 'mHealthText'");
    target.mHealthText = finder.castView(view, R.id.evaluation_health_text, "field 'mHealthText'");
    view = finder.findRequiredView(source, R.id.iv_new_indicator, "field 'mIvNewIndicator'");
    target.mIvNewIndicator = finder.castView(view, R.id.iv_new_indicator, "field 'mIvNewIndicator'");
    // This view is both stored in a field and given a click handler, so a single lookup serves
    // both and its description names both.
    view = finder.findRequiredView(source, R.id.ib_help, "field 'mIbHelp' and method 'onHelpButtonClick'");
    target.mIbHelp = finder.castView(view, R.id.ib_help, "field 'mIbHelp'");
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHelpButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.evaluation_note_container, "field 'mEvaluationNoteContainer' and method 'onNoteContainerClick'");
    target.mEvaluationNoteContainer = finder.castView(view, R.id.evaluation_note_container, "field 'mEvaluationNoteContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNoteContainerClick();
      }
    });
    // The health and artwork containers get only a click handler and no field, which is why unbind
    // never touches them.
    view = finder.findRequiredView(source, R.id.evaluation_health_container, "method 'onHealthContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHealthContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.evaluation_artwork_container, "method 'onEvaluationArtworkContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEvaluationArtworkContainerClick();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mNoteTitle = null;
    target.mNoteText = null;
    target.mHealthTitle = null;
    target.mHealthText = null;
    target.mIvNewIndicator = null;
    target.mIbHelp = null;
    target.mToolbar = null;
    target.mEvaluationNoteContainer = null;
  }
}
