/*
 * Holds a map until an asynchronous upload future completes, then hands the map, the exception and
 * the result to activity.onPhotosUploaded.
 */
package com.aldato.dududiary.activities.new_home;

import java.util.ArrayList;
import java.util.Map;

final class TeacherNotificationCallback implements com.koushikdutta.async.future.FutureCallback {
    private final TeacherWriteNotificationActivity activity;
    private final Map map;

    private TeacherNotificationCallback(
            TeacherWriteNotificationActivity activity, Map map
    ) {
        this.activity = activity;
        this.map = map;
    }

    public static com.koushikdutta.async.future.FutureCallback create(TeacherWriteNotificationActivity activity, Map map) {
        return new TeacherNotificationCallback(activity, map);
    }

    @Override
    public void onCompleted(Exception e, Object uploadedList) {
        // Cast to a raw ArrayList; null passes through, any other type throws ClassCastException
        // before the activity is called.
        activity.onPhotosUploaded(map, e, (ArrayList) uploadedList);
    }
}
