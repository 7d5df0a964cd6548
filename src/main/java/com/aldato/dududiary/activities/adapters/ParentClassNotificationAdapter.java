/*
 * Shows class notifications to a parent, one row each with the author's avatar, title, content,
 * creation date and an unread marker. getView keeps its own reference to the list passed to the
 * constructor and reads the row's notification from it. It caches the row's child views in a
 * holder stored in the view's tag.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.List;

public class ParentClassNotificationAdapter extends ClassNotificationAdapter {
    private static final String TAG = "NotificationFeedListAdapter";

    private List<DDClassNotification> notifications;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The layout passed to the superclass is the same one getView inflates.
     */
    public ParentClassNotificationAdapter(Activity context, List<DDClassNotification> objects) {
        super(context, R.layout.item_parent_class_notification, objects);
        this.context = context;
        this.notifications = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on first use and cached in the field.
        if (inflater == null) {
            inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        // Holder fields are filled once per inflated view and reused for every later bind of that
        // view.
        ClassNotificationHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_parent_class_notification, null);
            holder = new ClassNotificationHolder();
            holder.itemView = convertView.findViewById(R.id.notification_item);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.profile_avatar_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.notification_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.notification_content_text);
            holder.timestampView = (TextView) convertView.findViewById(R.id.notification_timestamp_tv);
            holder.unreadIndicator = convertView.findViewById(R.id.unread_indicator);

            convertView.setTag(holder);
        } else {
            holder = (ClassNotificationHolder) convertView.getTag();
        }

        DDClassNotification notification = notifications.get(position);

        DDUser author = notification.author;
        // A notification with no author falls back to a fixed drawable instead of calling
        // loadAvatar.
        if (author != null) {
            DDUtils.loadAvatar(this.context, author.gender, author.avatarUrlSmall, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.drawable.boy_pic);
        }

        holder.titleView.setText(notification.title);
        // Only the calendar day of createdAt is shown; the time of day is dropped.
        holder.timestampView.setText(DateFormat.format("yyyy-MM-dd", notification.createdAt));
        holder.contentView.setText(notification.content);

        if (!notification.isRead) {
            holder.unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line
            // up.
            holder.unreadIndicator.setVisibility(View.INVISIBLE);
        }

        // Every row gets the same background drawable, set again on each bind.
        int background = R.drawable.item_notification_bg_odd;
        convertView.setBackgroundResource(background);
        return convertView;
    }

    private class ClassNotificationHolder {
        View itemView;
        ImageView avatarView;
        TextView titleView;
        TextView contentView;
        TextView timestampView;
        View unreadIndicator;

    }
}
