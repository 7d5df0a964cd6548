/*
 * Finds six views of a TeacherClassStudentsActivity in the given source and stores each one in the
 * matching field of the target. unbind clears all six fields again. Every lookup uses
 * findRequiredView, so each of the six ids must exist in the bound layout. The quoted field name
 * only appears in the error raised when a view is missing or has the wrong type.
 */
package com.aldato.dududiary.activities.teacher;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class TeacherClassStudentsActivity$$ViewBinder<T extends TeacherClassStudentsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * This must run after the activity's layout is set. A missing id stops the bind with an error
   * instead of leaving the field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.add_student_container, "field 'mAddStudentContainer'");
    target.mAddStudentContainer = finder.castView(view, R.id.add_student_container, "field 'mAddStudentContainer'");
    view = finder.findRequiredView(source, R.id.add_student_edittext, "field 'mAddStudentEditText'");
    target.mAddStudentEditText = finder.castView(view, R.id.add_student_edittext, "field 'mAddStudentEditText'");
    view = finder.findRequiredView(source, R.id.add_student_button, "field 'mAddStudentButton'");
    target.mAddStudentButton = finder.castView(view, R.id.add_student_button, "field 'mAddStudentButton'");
  }

  /**
   * Setting the six fields back to null means the target no longer refers to these views after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mEmptyView = null;
    target.mLoadingView = null;
    target.mAddStudentContainer = null;
    target.mAddStudentEditText = null;
    target.mAddStudentButton = null;
  }
}
