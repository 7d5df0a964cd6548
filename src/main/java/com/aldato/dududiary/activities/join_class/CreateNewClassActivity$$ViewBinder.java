/*
 * Binds CreateNewClassActivity's views and click handlers by resource id. bind looks up each
 * required view, casts it into the matching field of the target, and attaches debouncing click
 * listeners that call the target's handler methods. unbind clears the stored fields again.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class CreateNewClassActivity$$ViewBinder<T extends CreateNewClassActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, with the given description, if the id is not in the layout, so
        // the layout must contain every id used in this method.
        view = finder.findRequiredView(source, R.id.class_name, "field 'mClassName'");
        target.mClassName = finder.castView(view, R.id.class_name, "field 'mClassName'");
        view = finder.findRequiredView(source, R.id.class_grade, "field 'mClassGrade'");
        target.mClassGrade = finder.castView(view, R.id.class_grade, "field 'mClassGrade'");
        view = finder.findRequiredView(source, R.id.school_year, "field 'mSchoolYear'");
        target.mSchoolYear = finder.castView(view, R.id.school_year, "field 'mSchoolYear'");
        view = finder.findRequiredView(source, R.id.class_admin, "field 'mClassAdmin'");
        target.mClassAdmin = finder.castView(view, R.id.class_admin, "field 'mClassAdmin'");
        view = finder.findRequiredView(source, R.id.admin_phone, "field 'mAdminPhone'");
        target.mAdminPhone = finder.castView(view, R.id.admin_phone, "field 'mAdminPhone'");
        // The Done button is both stored in a field and given a listener. The clicked view is cast
        // to Button so that onDoneBtnClick receives it as its parameter.
        view = finder.findRequiredView(source, R.id.done_btn, "field 'mDoneBtn' and method 'onDoneBtnClick'");
        target.mDoneBtn = finder.castView(view, R.id.done_btn, "field 'mDoneBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onDoneBtnClick(finder.<Button>castParam(p0, "doClick", 0, "onDoneBtnClick", 0));
            }
        });
        // The container rows only get listeners and are not stored in fields, which is why unbind
        // has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.class_name_container, "method 'onClassNameClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClassNameClick();
            }
        });
        view = finder.findRequiredView(source, R.id.class_grade_container, "method 'onClassGradeClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClassGradeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.school_year_container, "method 'onSchoolYearClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSchoolYearClick();
            }
        });
    }

    /**
     * Only the six stored fields are cleared; listeners already attached stay on their views.
     */
    @Override public void unbind(T target) {
        target.mClassName = null;
        target.mClassGrade = null;
        target.mSchoolYear = null;
        target.mClassAdmin = null;
        target.mAdminPhone = null;
        target.mDoneBtn = null;
    }
}
