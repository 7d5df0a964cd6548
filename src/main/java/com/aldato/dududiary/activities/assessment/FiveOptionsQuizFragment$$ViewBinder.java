/*
 * Wires the five-option quiz fragment to its layout: the question label, a click handler on each
 * of the five option images, and two ordered lists of the option images and their tip labels. The
 * click handlers call the fragment's per-option methods, which select by index, so the list order
 * here must match those indices.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class FiveOptionsQuizFragment$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.FiveOptionsQuizFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required; a missing id fails with the quoted description instead of leaving a
   * null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_desc, "field 'mQuestionDesc'");
    target.mQuestionDesc = finder.<TextView>castView(view, R.id.question_desc, "field 'mQuestionDesc'");
    view = finder.findRequiredView(source, R.id.great_option_iv, "method 'onGreatOptionClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onGreatOptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fine_option_iv, "method 'onFineOptionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFineOptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ok_option_iv, "method 'onOkOptionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onOkOptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.not_good_option_iv, "method 'onNotGoodOptionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onNotGoodOptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bad_option_iv, "method 'onBadOptionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBadOptionClick();
      }
    });
    // The order great, fine, ok, not good, bad gives indexes 0 to 4, the same indexes the click
    // methods pass to selectOption and the icon arrays use.
    target.optionImageViews = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.great_option_iv, "field 'optionImageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.fine_option_iv, "field 'optionImageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.ok_option_iv, "field 'optionImageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.not_good_option_iv, "field 'optionImageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.bad_option_iv, "field 'optionImageViews'")
    );
    // The tips follow the same order, so optionTips.get(i) labels optionImageViews.get(i).
    target.optionTips = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.great_option_tip, "field 'optionTips'"), 
        finder.<TextView>findRequiredView(source, R.id.fine_option_tip, "field 'optionTips'"), 
        finder.<TextView>findRequiredView(source, R.id.ok_option_tip, "field 'optionTips'"), 
        finder.<TextView>findRequiredView(source, R.id.not_good_option_tip, "field 'optionTips'"), 
        finder.<TextView>findRequiredView(source, R.id.bad_option_tip, "field 'optionTips'")
    );
  }

  /**
   * Clears only the fields; the click listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.mQuestionDesc = null;
    target.optionImageViews = null;
    target.optionTips = null;
  }
}
