/*
 * Wires the select-user-type screen's views and click handlers into a SelectUserTypeActivity. bind
 * looks up each view by id in the source, stores the three fields and attaches debounced listeners
 * that call the target's click methods. unbind clears only the stored fields.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class SelectUserTypeActivity$$ViewBinder<T extends SelectUserTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error findRequiredView raises when the id is absent.
    // android.R.id.content is the root frame of the activity's layout.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContentView' and method 'onContentViewClick'");
    target.mContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onContentViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.signup_cell_teacher, "field 'mTeacherCell'");
    target.mTeacherCell = view;
    view = finder.findRequiredView(source, R.id.signup_cell_parents, "field 'mParentsCell'");
    target.mParentsCell = view;
    // The two button views are bound only for their click listeners, with no field, so unbind has
    // nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.teacher_cell_btn, "method 'onTeacherCellBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTeacherCellBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.parent_cell_btn, "method 'OnParentCellBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnParentCellBtnClick();
      }
    });
  }

  /**
   * Listeners set in bind stay attached to their views; only the activity's references are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.mContentView = null;
    target.mTeacherCell = null;
    target.mParentsCell = null;
  }
}
