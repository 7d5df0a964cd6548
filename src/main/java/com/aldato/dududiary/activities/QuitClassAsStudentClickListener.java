/*
 * Keeps a reference to the class-info activity, so that a click on the view it is attached to runs
 * that activity's quitClassAsStudent.
 */
package com.aldato.dududiary.activities;

import android.view.View;

/**
 * Click listener that forwards the clicked view to MyClassInfoActivity.quitClassAsStudent.
 */
final class QuitClassAsStudentClickListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;

    private QuitClassAsStudentClickListener(MyClassInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener on each call.
     */
    public static View.OnClickListener create(MyClassInfoActivity activity) {
        return new QuitClassAsStudentClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.quitClassAsStudent(view);
    }
}
