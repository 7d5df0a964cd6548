/*
 * Fills ShowClassInfoActivity's five text fields and attaches its four click handlers. The
 * transfer-admin text calls onTransferAdminTvClick, and the name, grade and year containers call
 * editClassName, editClassGrade and editClassYear. Each view is looked up as required, so a
 * missing id fails at bind time. The listeners are DebouncingOnClickListener instances, which drop
 * a second click that comes in quick succession.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class ShowClassInfoActivity$$ViewBinder<T extends com.aldato.dududiary.activities.ShowClassInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_name, "field 'mClassNameView'");
    target.mClassNameView = finder.castView(view, R.id.class_name, "field 'mClassNameView'");
    view = finder.findRequiredView(source, R.id.class_grade, "field 'mClassGradeView'");
    target.mClassGradeView = finder.castView(view, R.id.class_grade, "field 'mClassGradeView'");
    view = finder.findRequiredView(source, R.id.class_year, "field 'mClassYearView'");
    target.mClassYearView = finder.castView(view, R.id.class_year, "field 'mClassYearView'");
    view = finder.findRequiredView(source, R.id.class_admin, "field 'mClassAdminView'");
    target.mClassAdminView = finder.castView(view, R.id.class_admin, "field 'mClassAdminView'");
    // This view supplies both a field and a click handler, so the description names both for the
    // missing-view error.
    view = finder.findRequiredView(source, R.id.transfer_admin_tv, "field 'mTransferAdminTv' and method 'onTransferAdminTvClick'");
    target.mTransferAdminTv = finder.castView(view, R.id.transfer_admin_tv, "field 'mTransferAdminTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view to TextView to match the parameter type of
        // onTransferAdminTvClick.
        target.onTransferAdminTvClick(finder.<TextView>castParam(p0, "doClick", 0, "onTransferAdminTvClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.class_name_container, "method 'editClassName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editClassName();
      }
    });
    view = finder.findRequiredView(source, R.id.class_grade_container, "method 'editClassGrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editClassGrade();
      }
    });
    view = finder.findRequiredView(source, R.id.class_year_container, "method 'editClassYear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editClassYear();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mClassNameView = null;
    target.mClassGradeView = null;
    target.mClassYearView = null;
    target.mClassAdminView = null;
    target.mTransferAdminTv = null;
  }
}
