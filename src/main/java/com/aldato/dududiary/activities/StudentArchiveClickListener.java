package com.aldato.dududiary.activities;

import android.view.View;

/**
 * Click listener bound to one StudentArchiveActivity. It passes that activity and the clicked view
 * to the static StudentArchiveActivity.access$6200.
 */
final class StudentArchiveClickListener implements View.OnClickListener {
    private final StudentArchiveActivity activity;

    private StudentArchiveClickListener(StudentArchiveActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(StudentArchiveActivity activity) {
        return new StudentArchiveClickListener(activity);
    }

    private static View.OnClickListener newInstance(StudentArchiveActivity activity) {
        return new StudentArchiveClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        StudentArchiveActivity.access$6200(activity, v);
    }
}
