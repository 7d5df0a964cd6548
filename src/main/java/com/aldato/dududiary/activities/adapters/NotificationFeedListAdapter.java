/*
 * Notification list rows for a teacher that show each class notification's title, content,
 * creation date, and a read count. It reuses the layout and list given to the
 * ClassNotificationAdapter superclass, but fills the rows itself in getView through a view holder.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDUser;

import java.util.List;

public class NotificationFeedListAdapter extends ClassNotificationAdapter {
    private final static String TAG = "NotificationFeedListAdapter";

    private Context context;
    private List<DDClassNotification> notifications;
    private LayoutInflater inflater;

    public NotificationFeedListAdapter(Activity context, List<DDClassNotification> classNotifications) {
        // Keeps its own references to the context and the list, because getView reads them
        // directly rather than through the superclass.
        super(context, R.layout.item_teacher_class_notification, classNotifications);
        this.context = context;
        this.notifications = classNotifications;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        NotificationViewHolder holder;
        // A new row looks up its child views once and stores them as its tag; a recycled row takes
        // them back from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_teacher_class_notification, null);

            holder = new NotificationViewHolder();
            holder.itemView = convertView.findViewById(R.id.notification_item);
            holder.title = (TextView) convertView.findViewById(R.id.notification_title);
            holder.content = (TextView) convertView.findViewById(R.id.notification_content_text);
            holder.timestamp = (TextView) convertView.findViewById(R.id.notification_timestamp_tv);
            holder.receiveInfo = (TextView) convertView.findViewById(R.id.receive_info);

            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        // Every row gets the same background, whatever its position.
        convertView.setBackgroundResource(R.drawable.item_notification_bg_odd);

        DDClassNotification notification = notifications.get(position);
        DDUser author = notification.author;

        holder.title.setText(notification.title);
        // Shows how many recipients have read the notification over how many can see it; with 30
        // visible and 5 unread it shows "25/30".
        holder.receiveInfo.setText((notification.visibleCount - notification.unreadCount) + "/" + notification.visibleCount);

        boolean isUnread = notification.unreadCount != 0;
        // Even one unread recipient selects the partial background, and only zero unread selects
        // the full one.
        holder.receiveInfo.setBackgroundResource(isUnread ? R.drawable.class_notification_receive_part : R.drawable.class_notification_receive_full);
        holder.timestamp.setText(DateFormat.format("yyyy-MM-dd", notification.createdAt));
        holder.content.setText(notification.content);

        return convertView;
    }

    private class NotificationViewHolder {
        View itemView;
        TextView timestamp;
        TextView title;
        TextView content;
        TextView receiveInfo;
    }
}
