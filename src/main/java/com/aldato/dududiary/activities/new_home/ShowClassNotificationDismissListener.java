package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance is used. It forwards the dialog and button id to the static
 * ShowClassNotificationActivity.onDeleteCancelled.
 */
final class ShowClassNotificationDismissListener implements DialogInterface.OnClickListener {
    private static final ShowClassNotificationDismissListener INSTANCE = new ShowClassNotificationDismissListener();

    private ShowClassNotificationDismissListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShowClassNotificationActivity.onDeleteCancelled(dialog, which);
    }
}
