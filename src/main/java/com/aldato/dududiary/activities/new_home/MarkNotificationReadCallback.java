/*
 * FutureCallback bound to one fragment and one DDNotification. When the mark-read request
 * completes, it passes the exception and JSON result to the static
 * NotificationListFragment.onMarkReadResult, which calls the fragment's markNotificationRead.
 * create returns a raw FutureCallback and delegates to createInternal.
 */
package com.aldato.dududiary.activities.new_home;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.models.DDNotification;

final class MarkNotificationReadCallback implements FutureCallback<JsonObject> {
    private final NotificationListFragment owner;
    private final DDNotification notification;

    private MarkNotificationReadCallback(NotificationListFragment owner, DDNotification notification) {
        this.owner = owner;
        this.notification = notification;
    }

    private static FutureCallback createInternal(NotificationListFragment owner, DDNotification notification) {
        return new MarkNotificationReadCallback(owner, notification);
    }

    public static FutureCallback create(NotificationListFragment owner, DDNotification notification) {
        return createInternal(owner, notification);
    }

    @Override
    public void onCompleted(Exception exception, JsonObject jsonObject) {
        // The exception is forwarded as is and is non-null when the request failed; the receiving
        // method marks the notification read in either case.
        NotificationListFragment.onMarkReadResult(owner, notification, exception, jsonObject);
    }
}
