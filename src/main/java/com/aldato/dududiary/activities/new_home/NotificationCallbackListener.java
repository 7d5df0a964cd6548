package com.aldato.dududiary.activities.new_home;

/**
 * Adapts the fragment to RefreshCallback. Each onRefresh call triggers handler.refresh() with no
 * arguments.
 */
final class NotificationCallbackListener implements NotificationActivity.RefreshCallback {
    private final ClassNotificationListFragment handler;

    private NotificationCallbackListener(ClassNotificationListFragment handler) {
        this.handler = handler;
    }

    public static NotificationActivity.RefreshCallback create(ClassNotificationListFragment handler) {
        return new NotificationCallbackListener(handler);
    }

    @Override
    public void onRefresh() {
        handler.refresh();
    }
}
