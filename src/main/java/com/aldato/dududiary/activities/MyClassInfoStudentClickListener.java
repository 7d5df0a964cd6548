/*
 * Pairs one DDStudent with a MyClassInfoActivity$6 owner, so a click calls
 * owner.openStudentArchive with that student and the clicked view.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDStudent;

final class MyClassInfoStudentClickListener implements View.OnClickListener {
    private final MyClassInfoActivity$6 owner;
    /**
     * Fixed at creation and never read from the clicked view, so each student entry needs its own
     * listener instance.
     */
    private final DDStudent             student;

    private MyClassInfoStudentClickListener(MyClassInfoActivity$6 owner, DDStudent student) {
        this.owner = owner;
        this.student = student;
    }

    public static View.OnClickListener create(MyClassInfoActivity$6 owner, DDStudent student) {
        return new MyClassInfoStudentClickListener(owner, student);
    }

    private static View.OnClickListener newInstance(MyClassInfoActivity$6 owner, DDStudent student) {
        return new MyClassInfoStudentClickListener(owner, student);
    }

    @Override
    public void onClick(View v) {
        owner.openStudentArchive(student, v);
    }
}
