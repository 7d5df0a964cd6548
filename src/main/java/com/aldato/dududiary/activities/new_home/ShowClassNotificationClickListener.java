package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

/**
 * Holds the activity and passes the dialog and button id to its onDeleteConfirmed. create and
 * createInternal build identical instances.
 */
final class ShowClassNotificationClickListener implements DialogInterface.OnClickListener {
    private final ShowClassNotificationActivity activity;

    private ShowClassNotificationClickListener(ShowClassNotificationActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(ShowClassNotificationActivity activity) {
        return new ShowClassNotificationClickListener(activity);
    }

    private static DialogInterface.OnClickListener createInternal(ShowClassNotificationActivity activity) {
        return new ShowClassNotificationClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDeleteConfirmed(dialog, which);
    }
}
