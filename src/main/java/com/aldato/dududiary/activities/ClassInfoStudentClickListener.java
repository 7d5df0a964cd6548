/*
 * Binds one student and the class-info activity into a click listener, so that a click starts
 * removing that student through the activity's removeStudentFromClass.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDStudent;

final class ClassInfoStudentClickListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;
    /**
     * Fixed at creation, so each student's view needs its own listener from create.
     */
    private final DDStudent student;

    private ClassInfoStudentClickListener(MyClassInfoActivity activity, DDStudent student) {
        this.activity = activity;
        this.student = student;
    }

    public static View.OnClickListener create(MyClassInfoActivity activity, DDStudent student) {
        return new ClassInfoStudentClickListener(activity, student);
    }

    @Override
    public void onClick(View view) {
        // Passes the captured student and the clicked view to
        // MyClassInfoActivity.removeStudentFromClass.
        activity.removeStudentFromClass(student, view);
    }
}
