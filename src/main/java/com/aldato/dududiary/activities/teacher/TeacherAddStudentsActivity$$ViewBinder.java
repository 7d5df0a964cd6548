/*
 * Assigns the six view fields of TeacherAddStudentsActivity from views found by id in the given
 * source, and nulls them in unbind. Each lookup is required and each view is cast to the field's
 * declared type. A layout that lacks one of these ids, or has a different view type there,
 * therefore fails at bind time rather than later. No listeners are attached here; the activity
 * sets its own click and text listeners in onCreate.
 */
package com.aldato.dududiary.activities.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class TeacherAddStudentsActivity$$ViewBinder<T extends com.aldato.dududiary.activities.teacher.TeacherAddStudentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.add_student_container, "field 'mAddStudentContainer'");
    target.mAddStudentContainer = finder.castView(view, R.id.add_student_container, "field 'mAddStudentContainer'");
    view = finder.findRequiredView(source, R.id.add_student_edittext, "field 'mAddStudentEditText'");
    target.mAddStudentEditText = finder.castView(view, R.id.add_student_edittext, "field 'mAddStudentEditText'");
    view = finder.findRequiredView(source, R.id.add_student_button, "field 'mAddStudentButton'");
    target.mAddStudentButton = finder.castView(view, R.id.add_student_button, "field 'mAddStudentButton'");
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton'");
    target.mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
  }

  /**
   * Clears the same six fields so that the target holds no view once its views are released.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mAddStudentContainer = null;
    target.mAddStudentEditText = null;
    target.mAddStudentButton = null;
    target.mConfirmButton = null;
    target.mLoadingView = null;
  }
}
