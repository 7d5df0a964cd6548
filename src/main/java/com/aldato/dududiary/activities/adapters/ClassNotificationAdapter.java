/*
 * Wraps ArrayAdapter for class notifications, passing the context, row layout id and list straight
 * to the superclass with no custom row binding.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.aldato.dududiary.models.DDClassNotification;

import java.util.List;

public class ClassNotificationAdapter extends ArrayAdapter<DDClassNotification> {
    public ClassNotificationAdapter(Context context, int layoutResourceId, List<DDClassNotification> objects) {
        super(context, layoutResourceId, objects);
    }
}
