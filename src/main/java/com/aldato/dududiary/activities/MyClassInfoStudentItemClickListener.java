/*
 * Stores a MyClassInfoActivity$6 owner and a DDStudent. A click goes through the static
 * MyClassInfoActivity$6.access$5500 with owner, student and the clicked view, in that order.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDStudent;

final class MyClassInfoStudentItemClickListener implements View.OnClickListener {
    private final MyClassInfoActivity$6 owner;
    private final DDStudent             student;

    private MyClassInfoStudentItemClickListener(MyClassInfoActivity$6 owner, DDStudent student) {
        this.owner = owner;
        this.student = student;
    }

    public static View.OnClickListener create(MyClassInfoActivity$6 owner, DDStudent student) {
        return new MyClassInfoStudentItemClickListener(owner, student);
    }

    private static View.OnClickListener newInstance(MyClassInfoActivity$6 owner, DDStudent student) {
        return new MyClassInfoStudentItemClickListener(owner, student);
    }

    @Override
    public void onClick(View v) {
        // The call is static, so the owner has to be passed explicitly as its first argument.
        MyClassInfoActivity$6.access$5500(owner, student, v);
    }
}
