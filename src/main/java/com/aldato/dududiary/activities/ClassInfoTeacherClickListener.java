/*
 * Captures a teacher, a DDAlertDialog and the class-info activity, so that a click calls the
 * activity's openTeacherArchive with all three plus the clicked view.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.views.DDAlertDialog;

final class ClassInfoTeacherClickListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;
    private final DDTeacher teacher;
    /**
     * The dialog passed to create; it reaches openTeacherArchive unchanged, next to the teacher.
     */
    private final DDAlertDialog actionView;

    private ClassInfoTeacherClickListener(MyClassInfoActivity activity, DDTeacher teacher, DDAlertDialog actionView) {
        this.activity = activity;
        this.teacher = teacher;
        this.actionView = actionView;
    }

    /**
     * Each call returns a new listener, and instances share no state.
     */
    public static View.OnClickListener create(MyClassInfoActivity activity, DDTeacher teacher, DDAlertDialog actionView) {
        return new ClassInfoTeacherClickListener(activity, teacher, actionView);
    }

    @Override
    public void onClick(View view) {
        // Passes the teacher, the dialog and the clicked view to
        // MyClassInfoActivity.openTeacherArchive.
        activity.openTeacherArchive(teacher, actionView, view);
    }
}
