/*
 * Connects the welcome screen to its layout. bind looks up the pager and the four indicator dots
 * by id and casts each into its field on the target; unbind sets the same fields back to null.
 * Every lookup is required, so binding must run after the layout is set.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class WelcomePageActivity$$ViewBinder<T extends WelcomePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.dot1, "field 'mDot1'");
    target.mDot1 = finder.castView(view, R.id.dot1, "field 'mDot1'");
    view = finder.findRequiredView(source, R.id.dot2, "field 'mDot2'");
    target.mDot2 = finder.castView(view, R.id.dot2, "field 'mDot2'");
    view = finder.findRequiredView(source, R.id.dot3, "field 'mDot3'");
    target.mDot3 = finder.castView(view, R.id.dot3, "field 'mDot3'");
    view = finder.findRequiredView(source, R.id.dot4, "field 'mDot4'");
    target.mDot4 = finder.castView(view, R.id.dot4, "field 'mDot4'");
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.mDot1 = null;
    target.mDot2 = null;
    target.mDot3 = null;
    target.mDot4 = null;
  }
}
