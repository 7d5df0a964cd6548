/*
 * Each create call makes an instance holding one ShowClassInfoActivity. WheelDialog calls
 * onSelected with the chosen wheel position, and that value is forwarded as is, so any mapping
 * from position to grade is left to onGradeSelected.
 */
package com.aldato.dududiary.activities;

import com.aldato.dududiary.views.WheelDialog;

/**
 * Wheel listener that forwards the selected index to activity.onGradeSelected. No range check is
 * made here.
 */
final class ShowClassInfoIndexCallback implements WheelDialog.WheelSelectListener {
    private final ShowClassInfoActivity activity;

    private ShowClassInfoIndexCallback(ShowClassInfoActivity activity) {
        this.activity = activity;
    }

    public static WheelDialog.WheelSelectListener create(ShowClassInfoActivity activity) {
        return new ShowClassInfoIndexCallback(activity);
    }

    private static WheelDialog.WheelSelectListener newInstance(ShowClassInfoActivity activity) {
        return new ShowClassInfoIndexCallback(activity);
    }

    @Override
    public void onSelected(int i) {
        activity.onGradeSelected(i);
    }
}
