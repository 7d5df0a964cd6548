package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.List;

/**
 * Adapter for personal notifications. Item ids are plain positions, so they do not stay with an
 * item when the list changes.
 */
public class NotificationFeedAdapter extends BaseAdapter {
    private static final String TAG = "NotificationFeedListAdapter";

    private List<DDNotification> notifications;
    private DDClassRecord classRecord;
    private Context context;
    private LayoutInflater inflater;

    public NotificationFeedAdapter(Activity context, List<DDNotification> objects, DDClassRecord classRecord) {
        this.context = context;
        this.notifications = objects;
        this.classRecord = classRecord;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        NotificationHolder holder = null;
        // The holder caches every subview on first inflation, so recycled rows skip the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_personal_notification, null);
            holder = new NotificationHolder();
            holder.itemView = convertView.findViewById(R.id.notification_item);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.profile_avatar_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.notification_title);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.notification_content_text);
            holder.contentImageView = (ImageView) convertView.findViewById(R.id.notification_content_image);
            holder.timestampView = (TextView) convertView.findViewById(R.id.notification_timestamp_tv);
            holder.targetImageView = (ImageView) convertView.findViewById(R.id.notification_target_image);
            holder.targetTextView = (TextView) convertView.findViewById(R.id.notification_target_text);
            holder.unreadIndicator = convertView.findViewById(R.id.unread_indicator);

            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }

        DDNotification notification = notifications.get(position);
        DDUser actor = null;
        // Only the first actor is shown. With no actors, the title and avatar are left as the
        // reused row had them.
        if (notification.actors.length >= 1) {
            actor = notification.actors[0];
        }

        if (actor != null) {
            holder.titleView.setText(actor.getFullDisplayName());
            DDUtils.loadAvatar(this.context, actor.gender, actor.avatarUrlSmall, holder.avatarView);
        }

        // A like shows the content image and a comment shows actionContent. Any other kind leaves
        // both visibilities untouched.
        if (notification.isLikedNotification()) {
            holder.contentTextView.setVisibility(View.GONE);
            holder.contentImageView.setVisibility(View.VISIBLE);
        } else if (notification.isCommentedNotification()) {
            holder.contentTextView.setVisibility(View.VISIBLE);
            holder.contentImageView.setVisibility(View.GONE);
            holder.contentTextView.setText(notification.actionContent);
        }

        // The creation time is rendered with the pattern yyyy-MM-dd, with no time of day.
        holder.timestampView.setText(DateFormat.format("yyyy-MM-dd", notification.createdAt));
        // targetTextView ends up INVISIBLE in both branches. Without a cover URL, the image is
        // hidden too. With one, Picasso loads the image into the target view.
        if (notification.getTargetCoverImageUrl() == null) {
            holder.targetImageView.setVisibility(View.INVISIBLE);
            holder.targetTextView.setVisibility(View.INVISIBLE);
            holder.targetTextView.setText(notification.targetContent);
        } else {
            holder.targetImageView.setVisibility(View.VISIBLE);
            holder.targetTextView.setVisibility(View.INVISIBLE);
            Picasso.with(context)
                    .load(notification.getTargetCoverImageUrl()).fit().into(holder.targetImageView);
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so row layout does not shift
        // between read and unread.
        if (notification.unread) {
            holder.unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.unreadIndicator.setVisibility(View.INVISIBLE);
        }

        // Every row gets the same background drawable, whatever its position.
        int background = R.drawable.item_notification_bg_odd;
        convertView.setBackgroundResource(background);
        return convertView;
    }

    private class NotificationHolder {
        View itemView;
        ImageView avatarView;
        TextView titleView;
        ImageView contentImageView;
        TextView contentTextView;
        TextView timestampView;
        ImageView targetImageView;
        TextView targetTextView;
        View unreadIndicator;

    }
}
