/*
 * Captures a MyClassInfoActivity and one DDTeacher at creation. A click calls openTeacherFromMenu
 * on that activity with the teacher and the clicked view, so each teacher entry needs its own
 * instance.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDTeacher;

final class MyClassInfoTeacherClickListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;
    private final DDTeacher          teacher;

    private MyClassInfoTeacherClickListener(MyClassInfoActivity activity, DDTeacher teacher) {
        this.activity = activity;
        this.teacher = teacher;
    }

    public static View.OnClickListener create(MyClassInfoActivity activity, DDTeacher teacher) {
        return new MyClassInfoTeacherClickListener(activity, teacher);
    }

    private static View.OnClickListener newInstance(MyClassInfoActivity activity, DDTeacher teacher) {
        return new MyClassInfoTeacherClickListener(activity, teacher);
    }

    @Override
    public void onClick(View v) {
        activity.openTeacherFromMenu(teacher, v);
    }
}
