/*
 * Click listener that calls openWebPage on the GlobalNotificationCallback it was built with,
 * passing the stored AlertDialog, the stored message string and the clicked view. Instances come
 * only from create, which delegates to the private createInternal, and all three fields are fixed
 * at construction.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.AlertDialog;
import android.view.View;

final class AlertDialogButtonListener implements View.OnClickListener {
    private final GlobalNotificationCallback owner;
    private final AlertDialog dialog;
    private final String message;

    private AlertDialogButtonListener(GlobalNotificationCallback owner, AlertDialog dialog, String message) {
        this.owner = owner;
        this.dialog = dialog;
        this.message = message;
    }

    private static View.OnClickListener createInternal(GlobalNotificationCallback owner, AlertDialog dialog, String message) {
        return new AlertDialogButtonListener(owner, dialog, message);
    }

    public static View.OnClickListener create(GlobalNotificationCallback owner, AlertDialog dialog, String message) {
        return createInternal(owner, dialog, message);
    }

    @Override
    public void onClick(View view) {
        owner.openWebPage(dialog, message, view);
    }
}
