/*
 * Holds the fragment, role and activity, and on click passes them with the clicked view to the
 * static NotificationListFragment.onMarkAllReadClick, which calls the fragment's private
 * markAllRead.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.Activity;
import android.view.View;

/**
 * Positive button of the clear-unread dialog. It holds the role and activity captured at
 * menu-click time and reaches markAllRead through NotificationListFragment.onMarkAllReadClick.
 */
final class MarkAllReadClickListener implements View.OnClickListener {
    private final NotificationListFragment owner;
    private final String role;
    /**
     * markAllRead uses this captured activity for its toasts, while it obtains the API service
     * from the fragment's current activity.
     */
    private final Activity activity;

    private MarkAllReadClickListener(NotificationListFragment owner, String role, Activity activity) {
        this.owner = owner;
        this.role = role;
        this.activity = activity;
    }

    private static View.OnClickListener createInternal(NotificationListFragment owner, String role, Activity activity) {
        return new MarkAllReadClickListener(owner, role, activity);
    }

    public static View.OnClickListener create(NotificationListFragment owner, String role, Activity activity) {
        return createInternal(owner, role, activity);
    }

    @Override
    public void onClick(View view) {
        NotificationListFragment.onMarkAllReadClick(owner, role, activity, view);
    }
}
