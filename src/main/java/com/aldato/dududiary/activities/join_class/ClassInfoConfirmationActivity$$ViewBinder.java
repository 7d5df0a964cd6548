/*
 * Connects ClassInfoConfirmationActivity to its layout through ButterKnife. bind looks up each
 * view by resource id and stores it in the matching activity field, and unbind clears those fields
 * again. If an id is absent from the layout, findRequiredView fails with the quoted field
 * description, so the layout must hold all ten views. Clicks on the done button are routed to
 * doValidation.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class ClassInfoConfirmationActivity$$ViewBinder<T extends com.aldato.dududiary.activities.join_class.ClassInfoConfirmationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_name, "field 'mClassName'");
    target.mClassName = finder.castView(view, R.id.class_name, "field 'mClassName'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'mSchoolName'");
    target.mSchoolName = finder.castView(view, R.id.school_name, "field 'mSchoolName'");
    view = finder.findRequiredView(source, R.id.class_grade, "field 'mClassGrade'");
    target.mClassGrade = finder.castView(view, R.id.class_grade, "field 'mClassGrade'");
    view = finder.findRequiredView(source, R.id.school_year, "field 'mSchoolYear'");
    target.mSchoolYear = finder.castView(view, R.id.school_year, "field 'mSchoolYear'");
    view = finder.findRequiredView(source, R.id.class_member_cnt, "field 'mClassMemberCnt'");
    target.mClassMemberCnt = finder.castView(view, R.id.class_member_cnt, "field 'mClassMemberCnt'");
    view = finder.findRequiredView(source, R.id.created_at, "field 'mCreatedAt'");
    target.mCreatedAt = finder.castView(view, R.id.created_at, "field 'mCreatedAt'");
    view = finder.findRequiredView(source, R.id.class_admin, "field 'mClassAdmin'");
    target.mClassAdmin = finder.castView(view, R.id.class_admin, "field 'mClassAdmin'");
    view = finder.findRequiredView(source, R.id.passcode_et, "field 'mPasscodeEt'");
    target.mPasscodeEt = finder.castView(view, R.id.passcode_et, "field 'mPasscodeEt'");
    view = finder.findRequiredView(source, R.id.error_tv, "field 'mErrorTv'");
    target.mErrorTv = finder.castView(view, R.id.error_tv, "field 'mErrorTv'");
    // The done view is both stored in mDoneBtn and given the click listener, so the lookup error
    // text names both.
    view = finder.findRequiredView(source, R.id.done, "field 'mDoneBtn' and method 'doValidation'");
    target.mDoneBtn = finder.castView(view, R.id.done, "field 'mDoneBtn'");
    // DebouncingOnClickListener drops repeated clicks that arrive before the previous one is
    // handled, so a double tap does not start two validation requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // castParam casts the clicked view to Button, the parameter type doValidation declares.
        target.doValidation(
          finder.<android.widget.Button>castParam(clickedView, "doClick", 0, "doValidation", 0)
        );
      }
    });
  }

  /**
   * Sets each of the ten fields bound above back to null, so the activity stops holding its views
   * once unbound.
   */
  @Override public void unbind(T target) {
    target.mClassName = null;
    target.mSchoolName = null;
    target.mClassGrade = null;
    target.mSchoolYear = null;
    target.mClassMemberCnt = null;
    target.mCreatedAt = null;
    target.mClassAdmin = null;
    target.mPasscodeEt = null;
    target.mErrorTv = null;
    target.mDoneBtn = null;
  }
}
