/*
 * Shared single-instance click listener that holds no state of its own and passes every click,
 * with the clicked view, to TeacherListAdapter.onAddTeacherClick.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

final class AddTeacherClickListener implements View.OnClickListener {

    private static final AddTeacherClickListener INSTANCE = new AddTeacherClickListener();

    private AddTeacherClickListener() {

    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        TeacherListAdapter.onAddTeacherClick(view);
    }
}
