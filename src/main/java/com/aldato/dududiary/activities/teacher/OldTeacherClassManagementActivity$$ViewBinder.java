/*
 * Puts the three row views of OldTeacherClassManagementActivity into its fields by id in bind, and
 * clears those same fields in unbind.
 */
package com.aldato.dududiary.activities.teacher;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class OldTeacherClassManagementActivity$$ViewBinder<T extends OldTeacherClassManagementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not found in source, and the quoted field name appears
    // only in that error.
    view = finder.findRequiredView(source, R.id.class_info, "field 'mClassInfoView'");
    target.mClassInfoView = view;
    view = finder.findRequiredView(source, R.id.class_students, "field 'mClassStudentsView'");
    target.mClassStudentsView = view;
    view = finder.findRequiredView(source, R.id.class_teachers, "field 'mClassTeachersView'");
    target.mClassTeachersView = view;
  }

  /**
   * Nulling the fields drops the activity's references to its views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mClassInfoView = null;
    target.mClassStudentsView = null;
    target.mClassTeachersView = null;
  }
}
