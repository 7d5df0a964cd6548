/*
 * Relays the index picked in a WheelDialog to onStartYearSelected of the CreateNewClassActivity
 * captured by createListener; one instance per activity, with no state besides that reference.
 */
package com.aldato.dududiary.activities.join_class;

import com.aldato.dududiary.views.WheelDialog;

final class SchoolYearSelectListeners implements WheelDialog.WheelSelectListener {

    private final CreateNewClassActivity owner;

    private SchoolYearSelectListeners(CreateNewClassActivity owner) {
        this.owner = owner;
    }

    public static WheelDialog.WheelSelectListener createListener(CreateNewClassActivity activity) {
        return new SchoolYearSelectListeners(activity);
    }

    @Override
    public void onSelected(int which) {
        owner.onStartYearSelected(which);
    }
}
