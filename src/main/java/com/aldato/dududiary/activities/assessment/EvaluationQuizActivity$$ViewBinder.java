/*
 * Connects the activity's pager and its previous and next buttons to the views in the inflated
 * layout, and routes clicks on the two buttons to the activity's handlers. bind must run after the
 * layout is set, because every lookup is required and fails if the view is missing; unbind drops
 * the three view references again.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;
import com.aldato.dududiary.views.NonSwipableViewPager;

public class EvaluationQuizActivity$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.EvaluationQuizActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.prev_btn, "field 'mPrevBtn' and method 'onPrevBtnClick'");
    target.mPrevBtn = finder.castView(view, R.id.prev_btn, "field 'mPrevBtn'");
    // Butter Knife's debouncing listener ignores a click that arrives while an earlier one is
    // still being handled, so fast repeated taps are not handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view to Button, because the handler takes a Button rather
        // than a View.
        target.onPrevBtnClick(finder.<Button>castParam(p0, "doClick", 0, "onPrevBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onNextBtnClick'");
    target.mNextBtn = finder.castView(view, R.id.next_btn, "field 'mNextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextBtnClick(finder.<Button>castParam(p0, "doClick", 0, "onNextBtnClick", 0));
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.mPrevBtn = null;
    target.mNextBtn = null;
  }
}
