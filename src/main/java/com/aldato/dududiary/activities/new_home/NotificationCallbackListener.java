/*
 * Instances come only from create, and each keeps the fragment referenced for the listener's whole
 * lifetime.
 */
package com.aldato.dududiary.activities.new_home;

/**
 * Adapts the fragment to OnNotificationCreatedListener. Each onCreated call triggers
 * handler.loadNotifications() with no arguments.
 */
final class NotificationCallbackListener implements NotificationActivity.OnNotificationCreatedListener {
    private final ClassNotificationListFragment handler;

    private NotificationCallbackListener(ClassNotificationListFragment handler) {
        this.handler = handler;
    }

    public static NotificationActivity.OnNotificationCreatedListener create(ClassNotificationListFragment handler) {
        return new NotificationCallbackListener(handler);
    }

    @Override
    public void onCreated() {
        // The callback carries no arguments, so nothing about the created notification reaches the
        // fragment; it only learns that one was created.
        handler.loadNotifications();
    }
}
