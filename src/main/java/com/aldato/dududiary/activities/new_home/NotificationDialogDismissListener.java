/*
 * Click listener bound to one DDAlertDialog that, on click, forwards the dialog and the clicked
 * view to NotificationActivity.dismissGuideDialog.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Holds only the dialog and needs no owner instance, because NotificationActivity.dismissGuideDialog is
 * static.
 */
final class NotificationDialogDismissListener implements View.OnClickListener {
    /**
     * Fixed at construction; create and createInternal each build a new instance around it.
     */
    private final DDAlertDialog dialogView;

    private NotificationDialogDismissListener(DDAlertDialog dialogView) {
        this.dialogView = dialogView;
    }

    public static View.OnClickListener create(DDAlertDialog dialogView) {
        return new NotificationDialogDismissListener(dialogView);
    }

    private static View.OnClickListener createInternal(DDAlertDialog dialogView) {
        return new NotificationDialogDismissListener(dialogView);
    }

    @Override
    public void onClick(View view) {
        NotificationActivity.dismissGuideDialog(dialogView, view);
    }
}
