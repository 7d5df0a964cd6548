/*
 * Click listener for the dialog's positive button. It holds the dialog and the caller's listener,
 * which may be null, and on each click hands both, plus the clicked view, to onPositiveClick,
 * which runs the caller's listener and then dismisses the dialog.
 */
package com.aldato.dududiary.views;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    private final DDAlertDialog dialog;
    private final View.OnClickListener listener;

    private PositiveClickListener(DDAlertDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }



    public static View.OnClickListener create(DDAlertDialog dialog, View.OnClickListener listener) {
        return new PositiveClickListener(dialog, listener);
    }

    private static View.OnClickListener createTask(DDAlertDialog dialog, View.OnClickListener listener) {
        return new PositiveClickListener(dialog, listener);
    }

    @Override
    public void onClick(View v) {
        dialog.onPositiveClick(listener, v);
    }
}
