/*
 * Wires the views of the role guide layout into a fragment's fields and hooks up its done button.
 * bind looks up each view by id in source, casts it to the field's type and assigns it, so the
 * fragment can use the fields once bind returns. unbind sets the same fields back to null.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class AddRoleGuideFragment$$ViewBinder<T extends AddRoleGuideFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.text1, "field 'mText1'");
    target.mText1 = finder.castView(view, R.id.text1, "field 'mText1'");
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
    view = finder.findRequiredView(source, R.id.text2, "field 'mText2'");
    target.mText2 = finder.castView(view, R.id.text2, "field 'mText2'");
    view = finder.findRequiredView(source, R.id.teacher_extra_text, "field 'mTeacherExtraText'");
    target.mTeacherExtraText = finder.castView(view, R.id.teacher_extra_text, "field 'mTeacherExtraText'");
    view = finder.findRequiredView(source, R.id.done_btn, "field 'mDoneBtn' and method 'onDoneBtnClick'");
    target.mDoneBtn = finder.castView(view, R.id.done_btn, "field 'mDoneBtn'");
    // The debouncing listener drops rapid repeat taps, and castParam hands the tapped view to
    // onDoneBtnClick as its Button parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onDoneBtnClick(
          finder.<android.widget.Button>castParam(clickedView, "doClick", 0, "onDoneBtnClick", 0)
        );
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set on the button in bind stays attached.
   */
  @Override public void unbind(T target) {
    target.mText1 = null;
    target.mPager = null;
    target.mDot1 = null;
    target.mDot2 = null;
    target.mDot3 = null;
    target.mDot4 = null;
    target.mText2 = null;
    target.mTeacherExtraText = null;
    target.mDoneBtn = null;
  }
}
