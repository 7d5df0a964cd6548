/*
 * Click listener bound to one DDAlertDialog: on click it hands the dialog and the clicked view to
 * the static NotificationListFragment.dismissDialog, which dismisses it. create delegates to the
 * private createInternal, and the dialog is fixed at construction.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

final class ConfirmDialogCancelListener implements View.OnClickListener {
    private final DDAlertDialog dialog;

    private ConfirmDialogCancelListener(DDAlertDialog dialog) {
        this.dialog = dialog;
    }

    private static View.OnClickListener createInternal(DDAlertDialog dialog) {
        return new ConfirmDialogCancelListener(dialog);
    }

    public static View.OnClickListener create(DDAlertDialog dialog) {
        return createInternal(dialog);
    }

    @Override
    public void onClick(View view) {
        NotificationListFragment.dismissDialog(dialog, view);
    }
}
