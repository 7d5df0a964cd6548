package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

import java.util.concurrent.Future;

/**
 * Holds no activity reference. Cancelling the dialog hands the captured future and the dialog to
 * the static MainActivity.cancelFuture.
 */
final class MainDialogCancelListener implements DialogInterface.OnCancelListener {
    private final Future future;

    private MainDialogCancelListener(Future future) {
        this.future = future;
    }

    public static DialogInterface.OnCancelListener create(Future future) {
        return new MainDialogCancelListener(future);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MainActivity.cancelFuture(future, dialog);
    }
}
