/*
 * Turns a button click into a call to GlobalNotificationCallback.downloadApp, which dismisses the
 * captured dialog and then opens an app market or, when none is found, the download page in
 * DDWebViewActivity.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.AlertDialog;
import android.view.View;

/**
 * Captures the owner and the dialog. On click it forwards both, with the view, to
 * GlobalNotificationCallback.downloadApp.
 */
final class DownloadAppClickListener implements View.OnClickListener {
    /**
     * Keeps a reference to the callback, so downloadApp runs against the activity that callback
     * was built with.
     */
    private final GlobalNotificationCallback owner;
    private final AlertDialog dialog;

    private DownloadAppClickListener(GlobalNotificationCallback owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Returns a new listener on each call; createInternal builds an identical one.
     */
    public static View.OnClickListener create(GlobalNotificationCallback owner, AlertDialog dialog) {
        return new DownloadAppClickListener(owner, dialog);
    }

    private static View.OnClickListener createInternal(GlobalNotificationCallback owner, AlertDialog dialog) {
        return new DownloadAppClickListener(owner, dialog);
    }

    @Override
    public void onClick(View view) {
        owner.downloadApp(dialog, view);
    }
}
