package com.aldato.dududiary.activities.new_home;

import android.app.AlertDialog;
import android.view.View;

/**
 * Captures the owner and the dialog. On click it forwards both, with the view, to
 * MainActivity$19.access$5000.
 */
final class AlertDialogDismissListener implements View.OnClickListener {
    private final MainActivity$19 owner;
    private final AlertDialog dialog;

    private AlertDialogDismissListener(MainActivity$19 $owner, AlertDialog dialog) {
        this.owner = $owner;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MainActivity$19 owner, AlertDialog dialog) {
        return new AlertDialogDismissListener(owner, dialog);
    }

    private static View.OnClickListener createInternal(MainActivity$19 owner, AlertDialog dialog) {
        return new AlertDialogDismissListener(owner, dialog);
    }

    @Override
    public void onClick(View view) {
        MainActivity$19.access$5000(owner, dialog, view);
    }
}
