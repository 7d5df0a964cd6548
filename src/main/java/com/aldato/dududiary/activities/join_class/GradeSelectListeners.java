/*
 * Wheel selection listener that passes the chosen index of a WheelDialog to onGradeSelected on the
 * CreateNewClassActivity supplied to createListener; it holds no other state.
 */
package com.aldato.dududiary.activities.join_class;

import com.aldato.dududiary.views.WheelDialog;

final class GradeSelectListeners implements WheelDialog.WheelSelectListener {

    private final CreateNewClassActivity owner;

    private GradeSelectListeners(CreateNewClassActivity owner) {
        this.owner = owner;
    }

    public static WheelDialog.WheelSelectListener createListener(CreateNewClassActivity activity) {
        return new GradeSelectListeners(activity);
    }

    @Override
    public void onSelected(int which) {
        owner.onGradeSelected(which);
    }
}
