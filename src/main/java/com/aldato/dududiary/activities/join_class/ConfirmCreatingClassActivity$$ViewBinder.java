/*
 * Wires ConfirmCreatingClassActivity to its layout through ButterKnife. bind finds each of eight
 * views by resource id and stores it in the activity's field, and unbind sets those fields to
 * null. A missing id makes findRequiredView fail with the quoted field description. Clicks on
 * done_btn go to onDoneBtnClick.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class ConfirmCreatingClassActivity$$ViewBinder<T extends com.aldato.dududiary.activities.join_class.ConfirmCreatingClassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_name, "field 'mClassName'");
    target.mClassName = finder.castView(view, R.id.class_name, "field 'mClassName'");
    view = finder.findRequiredView(source, R.id.region, "field 'mRegion'");
    target.mRegion = finder.castView(view, R.id.region, "field 'mRegion'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'mSchoolName'");
    target.mSchoolName = finder.castView(view, R.id.school_name, "field 'mSchoolName'");
    view = finder.findRequiredView(source, R.id.class_grade, "field 'mClassGrade'");
    target.mClassGrade = finder.castView(view, R.id.class_grade, "field 'mClassGrade'");
    view = finder.findRequiredView(source, R.id.school_year, "field 'mSchoolYear'");
    target.mSchoolYear = finder.castView(view, R.id.school_year, "field 'mSchoolYear'");
    view = finder.findRequiredView(source, R.id.class_admin, "field 'mClassAdmin'");
    target.mClassAdmin = finder.castView(view, R.id.class_admin, "field 'mClassAdmin'");
    view = finder.findRequiredView(source, R.id.admin_phone, "field 'mAdminPhone'");
    target.mAdminPhone = finder.castView(view, R.id.admin_phone, "field 'mAdminPhone'");
    view = finder.findRequiredView(source, R.id.done_btn, "field 'mDoneBtn' and method 'onDoneBtnClick'");
    target.mDoneBtn = finder.castView(view, R.id.done_btn, "field 'mDoneBtn'");
    // DebouncingOnClickListener ignores rapid repeated clicks, so one double tap does not send two
    // create-class requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // castParam casts the clicked view to Button to match the parameter onDoneBtnClick
        // declares.
        target.onDoneBtnClick(
          finder.<android.widget.Button>castParam(clickedView, "doClick", 0, "onDoneBtnClick", 0)
        );
      }
    });
  }

  /**
   * Clears all eight fields set in bind, so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.mClassName = null;
    target.mRegion = null;
    target.mSchoolName = null;
    target.mClassGrade = null;
    target.mSchoolYear = null;
    target.mClassAdmin = null;
    target.mAdminPhone = null;
    target.mDoneBtn = null;
  }
}
