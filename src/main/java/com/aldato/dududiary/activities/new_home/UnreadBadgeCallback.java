/*
 * RxJava Action1 that passes each emitted value to activity.showNotificationBadge.
 */
package com.aldato.dududiary.activities.new_home;

final class UnreadBadgeCallback implements rx.functions.Action1 {
    private final MainActivity activity;

    private UnreadBadgeCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(MainActivity activity) {
        return new UnreadBadgeCallback(activity);
    }

    @Override
    public void call(Object o) {
        // Each emitted value must be an Integer; any other type throws ClassCastException.
        activity.showNotificationBadge((Integer) o);
    }
}
