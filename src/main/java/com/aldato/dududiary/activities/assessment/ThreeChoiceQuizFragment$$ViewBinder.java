/*
 * Binds the three-choice quiz layout into ThreeChoiceQuizFragment: a description label and, for
 * each of the great, ok and bad options, an image wired to its click handler plus a tip label.
 * Each lookup is required, so a layout missing any of these ids fails during bind with the quoted
 * field description in the error; unbind nulls all seven fields.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class ThreeChoiceQuizFragment$$ViewBinder<T extends ThreeChoiceQuizFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_desc, "field '_questionDesc'");
    target._questionDesc = finder.castView(view, R.id.question_desc, "field '_questionDesc'");
    view = finder.findRequiredView(source, R.id.great_option_iv, "field '_greatOptionIv' and method 'onGreatOptionClick'");
    target._greatOptionIv = finder.castView(view, R.id.great_option_iv, "field '_greatOptionIv'");
    // Debounced listeners drop a second tap that arrives before the first is handled, so one tap
    // reports one choice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGreatOptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.great_option_tip, "field '_greatOptionTip'");
    target._greatOptionTip = finder.castView(view, R.id.great_option_tip, "field '_greatOptionTip'");
    view = finder.findRequiredView(source, R.id.ok_option_iv, "field '_okOptionIv' and method 'onOKOptionClick'");
    target._okOptionIv = finder.castView(view, R.id.ok_option_iv, "field '_okOptionIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onOKOptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ok_option_tip, "field '_okOptionTip'");
    target._okOptionTip = finder.castView(view, R.id.ok_option_tip, "field '_okOptionTip'");
    view = finder.findRequiredView(source, R.id.bad_option_iv, "field '_badOptionIv' and method 'onBadOptionClick'");
    target._badOptionIv = finder.castView(view, R.id.bad_option_iv, "field '_badOptionIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBadOptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bad_option_tip, "field '_badOptionTip'");
    target._badOptionTip = finder.castView(view, R.id.bad_option_tip, "field '_badOptionTip'");
  }

  /**
   * Clears every field set in bind, so the fragment keeps no views once its view is destroyed.
   */
  @Override public void unbind(T target) {
    target._questionDesc = null;
    target._greatOptionIv = null;
    target._greatOptionTip = null;
    target._okOptionIv = null;
    target._okOptionTip = null;
    target._badOptionIv = null;
    target._badOptionTip = null;
  }
}
