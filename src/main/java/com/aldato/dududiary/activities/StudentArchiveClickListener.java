package com.aldato.dududiary.activities;

import android.view.View;

/**
 * Click listener bound to one StudentArchiveActivity. It passes the clicked view
 * to that activity's onBackClick.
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
        activity.onBackClick(v);
    }
}
