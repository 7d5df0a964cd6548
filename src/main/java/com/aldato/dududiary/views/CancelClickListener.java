/*
 * One shared, stateless listener that cancels whichever dialog was clicked by handing it to
 * WheelDialog.onCancel; each WheelDialog uses it for its Cancel button.
 */
package com.aldato.dududiary.views;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    private static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WheelDialog.onCancel(dialogInterface, i);
    }
}
