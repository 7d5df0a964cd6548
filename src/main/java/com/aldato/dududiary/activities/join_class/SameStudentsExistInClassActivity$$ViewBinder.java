/*
 * Generated Butter Knife binder for the same-name students screen. It finds five views in the
 * activity by resource id and casts each into its matching field. It also attaches click handlers
 * that call onDoneBtnClick and onNotMyChildTextClick. unbind clears the same fields so the
 * activity no longer holds the views.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

// Generated code from Butter Knife. Do not modify!
public class SameStudentsExistInClassActivity$$ViewBinder<T extends com.aldato.dududiary.activities.join_class.SameStudentsExistInClassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object views are looked up in. Each findRequiredView call fails with the quoted
   * description if the layout lacks that id, so the layout and the annotated fields must stay in
   * step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.same_name_students_list, "field 'mSameNameStudentsList'");
    target.mSameNameStudentsList = finder.castView(view, R.id.same_name_students_list, "field 'mSameNameStudentsList'");
    view = finder.findRequiredView(source, R.id.choose_child_hint_text, "field 'mChooseChildHintText'");
    target.mChooseChildHintText = finder.castView(view, R.id.choose_child_hint_text, "field 'mChooseChildHintText'");
    view = finder.findRequiredView(source, R.id.same_name_students_hint_text, "field 'mSameNameStudentsHintText'");
    target.mSameNameStudentsHintText = finder.castView(view, R.id.same_name_students_hint_text, "field 'mSameNameStudentsHintText'");
    // The description names both the field and the click method, so a missing view reports every
    // binding that depends on it.
    view = finder.findRequiredView(source, R.id.done, "field 'mDoneBtn' and method 'onDoneBtnClick'");
    target.mDoneBtn = finder.castView(view, R.id.done, "field 'mDoneBtn'");
    // DebouncingOnClickListener ignores clicks that arrive in rapid succession, so one double tap
    // does not start the follow request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDoneBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.not_my_child_text, "field 'mNotMyChildText' and method 'onNotMyChildTextClick'");
    target.mNotMyChildText = finder.castView(view, R.id.not_my_child_text, "field 'mNotMyChildText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNotMyChildTextClick();
      }
    });
  }

  /**
   * Clears every field set in bind. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mSameNameStudentsList = null;
    target.mChooseChildHintText = null;
    target.mSameNameStudentsHintText = null;
    target.mDoneBtn = null;
    target.mNotMyChildText = null;
  }
}
