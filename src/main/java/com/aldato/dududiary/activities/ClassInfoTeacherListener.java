/*
 * Holds a teacher and the class-info activity, so that a click hands the teacher and the clicked
 * view to openTeacherFromMenu. Unlike ClassInfoTeacherClickListener, it carries no dialog.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDTeacher;

final class ClassInfoTeacherListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;
    private final DDTeacher teacher;

    private ClassInfoTeacherListener(MyClassInfoActivity activity, DDTeacher teacher) {
        this.activity = activity;
        this.teacher = teacher;
    }

    /**
     * Returns a new listener on each call, bound to this teacher.
     */
    public static View.OnClickListener create(MyClassInfoActivity activity, DDTeacher teacher) {
        return new ClassInfoTeacherListener(activity, teacher);
    }

    @Override
    public void onClick(View view) {
        // Passes the captured teacher and the clicked view to
        // MyClassInfoActivity.openTeacherFromMenu.
        activity.openTeacherFromMenu(teacher, view);
    }
}
