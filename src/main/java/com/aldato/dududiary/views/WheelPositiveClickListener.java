/*
 * OK-button callback that ties a WheelDialog to the caller's WheelSelectListener. On click it
 * hands both to WheelDialog.onPositiveClick, which reads the wheel's selected index.
 */
package com.aldato.dududiary.views;

import android.content.DialogInterface;

final class WheelPositiveClickListener implements DialogInterface.OnClickListener {

    private final WheelDialog dialog;
    private final WheelDialog.WheelSelectListener listener;

    private WheelPositiveClickListener(WheelDialog dialog, WheelDialog.WheelSelectListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    public static DialogInterface.OnClickListener create(WheelDialog dialog, WheelDialog.WheelSelectListener listener) {
        return new WheelPositiveClickListener(dialog, listener);
    }
    
    private static DialogInterface.OnClickListener createCopy(WheelDialog dialog, WheelDialog.WheelSelectListener listener) {
        return new WheelPositiveClickListener(dialog, listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the WheelDialog; the dialog parameter is the platform dialog whose button
        // was clicked.
        this.dialog.onPositiveClick(listener, dialog, which);
    }
}
