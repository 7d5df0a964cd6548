/*
 * Connects the transfer screen's widgets to the activity. bind looks up the teacher grid and the
 * quit button by id and stores them in the target's fields. It gives the quit button and the
 * invite text view debounced click listeners that call the activity's handlers. unbind clears only
 * the two fields.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class TransferClassAdminActivity$$ViewBinder<T extends TransferClassAdminActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout; the last argument names the
    // member in that error message.
    view = finder.findRequiredView(source, R.id.teacher_gv, "field 'teacherGv'");
    target.teacherGv = finder.castView(view, R.id.teacher_gv, "field 'teacherGv'");
    view = finder.findRequiredView(source, R.id.quit_btn, "field 'quitBtn' and method 'onQuitBtnClick'");
    target.quitBtn = finder.castView(view, R.id.quit_btn, "field 'quitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // castParam casts the clicked view to Button so it can be passed as the first parameter
          // of onQuitBtnClick.
          target.onQuitBtnClick(
            finder.<Button>castParam(p0, "doClick", 0, "onQuitBtnClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.invite_other_teacher_tv, "method 'onInviteTeacherTvClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onInviteTeacherTvClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.teacherGv = null;
    target.quitBtn = null;
  }
}
