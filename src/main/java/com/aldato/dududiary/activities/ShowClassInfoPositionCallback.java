/*
 * Each instance captures the activity given to create. WheelDialog reports the picked row through
 * onSelected, and that int reaches onYearSelected untouched: a picked row of 0 arrives as 0, and
 * no year arithmetic happens in this class.
 */
package com.aldato.dududiary.activities;

import com.aldato.dududiary.views.WheelDialog;

/**
 * Same shape as ShowClassInfoIndexCallback. The selection goes instead to the
 * activity's onYearSelected.
 */
final class ShowClassInfoPositionCallback implements WheelDialog.WheelSelectListener {
    private final ShowClassInfoActivity activity;

    private ShowClassInfoPositionCallback(ShowClassInfoActivity activity) {
        this.activity = activity;
    }

    public static WheelDialog.WheelSelectListener create(ShowClassInfoActivity activity) {
        return new ShowClassInfoPositionCallback(activity);
    }

    private static WheelDialog.WheelSelectListener newInstance(ShowClassInfoActivity activity) {
        return new ShowClassInfoPositionCallback(activity);
    }

    @Override
    public void onSelected(int i) {
        activity.onYearSelected(i);
    }
}
