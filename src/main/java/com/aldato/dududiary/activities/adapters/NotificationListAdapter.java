/*
 * Shows class notifications as cards with a type label, timestamp, title, content, an optional
 * photo and an optional action link. getView caches row views in a NotificationHolder and fills
 * the fields. It applies a day or night color scheme chosen at construction, clears the row's
 * click listener, then calls bindActions. bindActions maps the notification's actionType string to
 * a small code, which sets the link label and, for some codes, a click listener that starts a
 * screen for classRecord. The choice between teacher and parent screens follows the isTeacher
 * flag. ScaleRatioTransform rescales the photo bitmap so one side has a fixed length.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.StudentSummaryActivity;
import com.aldato.dududiary.activities.StudentsSummaryListActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewForChildActivity;
import com.aldato.dududiary.activities.parent.StudentActivity;
import com.aldato.dududiary.activities.teacher.StudentsActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class NotificationListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout layout;
    private ArrayList<DDClassNotification> notifications;
    private DDClassRecord classRecord;
    /**
     * Read once from DDUserProfile in the constructor and not refreshed, so every action listener
     * uses the role in effect when the adapter was built.
     */
    private boolean isTeacher;
    /**
     * Set by the caller; getView uses it to pick text colors and the horn icon.
     */
    private boolean isDaytime;

    public NotificationListAdapter(Context context,
                                   ArrayList<DDClassNotification> objs,
                                   DDClassRecord classRecord,
                                   boolean isDaytime) {
        mContext = context;
        notifications = objs;
        this.classRecord = classRecord;
        isTeacher = DDUserProfile.currentIsTeacher(context);
        this.isDaytime = isDaytime;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched lazily on the first getView call.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        NotificationHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notification, null);
            holder = new NotificationHolder();
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.click_layout);
            holder.functionView = (TextView) convertView.findViewById(R.id.dudu_function);
            holder.timeView = (TextView) convertView.findViewById(R.id.dudu_notification_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.notification_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.notification_content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.notification_image);
            holder.checkView = (TextView) convertView.findViewById(R.id.notification_check);
            holder.hornView = (ImageView) convertView.findViewById(R.id.dudu_horn);

            convertView.setTag(holder);

        } else {
            holder = (NotificationHolder) convertView.getTag();
        }
        // The row is made clickable so it handles taps itself; the actions are wired on
        // clickLayout in bindActions.
        convertView.setClickable(true);

        // Only the last row gets a bottom padding of 50dp, converted to pixels by DDUtils.dpToPx.
        // Other rows are reset to zero because a recycled row may have been last. With 5
        // notifications, only position 4 is padded.
        if (position == notifications.size() - 1) {
            convertView.setPadding(0, 0, 0, DDUtils.dpToPx(mContext, 50));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }


        final DDClassNotification notification = notifications.get(position);
        holder.functionView.setText(notification.typeName);
        holder.timeView.setText(DateFormat.format("yyyy-MM-dd kk:mm",
                notification.createdAt));
        holder.titleView.setText(notification.title);
        holder.contentView.setText(notification.content);
        // The image is hidden first and shown only when a photo exists, so a recycled row never
        // keeps an earlier notification's image visible.
        holder.imageView.setVisibility(View.GONE);
        if (notification.photo != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(notification.photo.getLargeUrl())
                    .placeholder(R.drawable.post_image_placeholder)
                    .transform(new ScaleRatioTransform(300, false))
                    .into(holder.imageView);
        }

        // Each branch sets every color and the icon, so a recycled row carries nothing over from
        // the other scheme.
        if (isDaytime) {
            holder.functionView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.timeView.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.contentView.setTextColor(mContext.getResources().getColor(R.color.mc_event_gray));

            holder.hornView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_icon_day));
        } else {
            holder.functionView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.timeView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.contentView.setTextColor(mContext.getResources().getColor(R.color.mc_event_gray));

            holder.hornView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_icon_night));
        }
        // Cleared before bindActions because only some action codes attach a new listener;
        // otherwise a recycled row would keep the previous notification's action.
        holder.clickLayout.setOnClickListener(null);
        bindActions(holder, notification, convertView);
        return convertView;
    }

    private void bindActions(NotificationHolder holder, final DDClassNotification notification, View convertView) {

        // A null actionType hides the link. Otherwise the link is shown, and the default case may
        // hide it again.
        if (null == notification.actionType) {
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.checkView.setVisibility(View.VISIBLE);

            // Map the server action type to the kind of link shown
            int type;
            // The string switch compares with equals. Unknown action types get -1, which the
            // second switch turns into a hidden link. For example,
            // "DuduNotificationActions::ViewMonthlyNote" gives 3.
            switch (notification.actionType) {
                case "DuduNotificationActions::ViewMonthlyNote":
                    type = 3;
                    break;
                case "DuduNotificationActions::ViewPhotoAlbum":
                    type = 1;
                    break;
                case "DuduNotificationActions::ViewDuduSticker":
                    type = 2;
                    break;
                case "DuduNotificationActions::CreateClassPoint":
                    type = 4;
                    break;
                case "DuduNotificationActions::ViewWebPage":
                    type = 0;
                    break;
                case "DuduNotificationActions::CreateMonthlyNote":
                    type = 5;
                    break;
                case "DuduNotificationActions::CreatePost":
                    type = 6;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {



                case 0:
                    holder.checkView.setText("立即查看>");
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // actionContent is checked at tap time; when it is null a toast
                            // appears and no screen is started.
                            if (notification.actionContent != null) {
                                Intent intent = new Intent();
                                intent.putExtra("extras_key_web_url", notification.actionContent);
                                intent.setClass(mContext, DDWebViewActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "获取网址失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                // Codes 1, 2 and 6 only set the link text, so clickLayout keeps the null listener
                // set in getView.
                case 1:
                    holder.checkView.setText("立即查看>");
                    break;
                case 2:
                    holder.checkView.setText("立即查看>");
                    break;
                case 3:
                    holder.checkView.setText("立即查看>");
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Teachers open the student summary list for the class. Parents open
                            // one student's summary: the current student is read from
                            // CurrentSelection at tap time, wrapped with Parcels, and sent with
                            // the popup flag set to true.
                            if (isTeacher) {
                                Intent intentStudentList = new Intent(mContext, StudentsSummaryListActivity.class);
                                intentStudentList.putExtra("extras_key_class", classRecord);
                                mContext.startActivity(intentStudentList);
                            } else {
                                Intent intentStudentsSummary = new Intent();
                                intentStudentsSummary.putExtra("extras_key_class", classRecord);
                                DDStudent currentStudent = CurrentSelection.getCurrentStudent(mContext);
                                intentStudentsSummary.putExtra("extras_key_student", Parcels.wrap(currentStudent));
                                intentStudentsSummary.putExtra("extras_key_popup", true);
                                intentStudentsSummary.setClass(mContext, StudentSummaryActivity.class);
                                mContext.startActivity(intentStudentsSummary);
                            }

                        }
                    });
                    break;
                case 4:
                    holder.checkView.setText("立即打分>");

                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Both roles receive the class record; only the target screen differs,
                            // StudentsActivity for teachers and StudentActivity for parents.
                            if (isTeacher) {
                                Intent intentToStudentsL = new Intent(mContext, StudentsActivity.class);
                                intentToStudentsL.putExtra("extras_key_class", classRecord);
                                mContext.startActivity(intentToStudentsL);
                            } else {
                                Intent intentToStudent = new Intent(mContext, StudentActivity.class);
                                intentToStudent.putExtra("extras_key_class", classRecord);
                                mContext.startActivity(intentToStudent);
                            }
                        }
                    });
                    break;
                case 5:
                    holder.checkView.setText("立即评价>");
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The class extra is the same for both roles; only the target activity
                            // class is chosen by isTeacher.
                            Intent reviewIntent = new Intent();
                            reviewIntent.putExtra("extras_key_class", classRecord);
                            if (isTeacher) {
                                reviewIntent.setClass(mContext, MonthlyReviewActivity.class);
                            } else {
                                reviewIntent.setClass(mContext, MonthlyReviewForChildActivity.class);
                            }
                            mContext.startActivity(reviewIntent);
                        }
                    });
                    break;
                case 6:
                    holder.checkView.setText("立即填写>");
                    break;
                default:
                    // Any code without a case here hides the link, which covers the -1 from
                    // unknown action types.
                    holder.checkView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private class NotificationHolder {
        TextView functionView;
        TextView timeView;
        TextView titleView;
        TextView contentView;
        ImageView imageView;
        TextView checkView;
        LinearLayout clickLayout;
        ImageView hornView;
    }

    /**
     * Picasso transformation that scales a bitmap so one side equals size, keeping the aspect
     * ratio. With respectRatio true the height becomes size; otherwise the width does. For size
     * 300, false, and a 600x400 source, the ratio is 0.5 and the result is 300x200.
     */
    public static class ScaleRatioTransform implements Transformation {

        private int size;
        private boolean respectRatio;

        public ScaleRatioTransform(int size, boolean respectRatio) {
            this.size = size;
            this.respectRatio = respectRatio;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result;

            if (respectRatio) {
                float ratio = (float) size / source.getHeight();
                // Math.round keeps the derived side close to the exact ratio, so a 100x33 source
                // at size 300 by height gets width round(909.09...) = 909.
                int width = Math.round(ratio * source.getWidth());
                result = Bitmap.createScaledBitmap(source, width, size, true);
            } else {
                float ratio = (float) size / source.getWidth();
                int height = Math.round(ratio * source.getHeight());
                result = Bitmap.createScaledBitmap(source, size, height, true);
            }

            // Picasso expects the source to be recycled when a different bitmap is returned.
            // createScaledBitmap can return the source itself when the size already matches, and
            // that bitmap must not be recycled.
            if (result != source) {
                source.recycle();
            }

            return result;
        }

        @Override
        public String key() {
            // The key includes size and flag, so Picasso caches results of different settings
            // separately; size 300 with false gives "scaleRespectRatio300false".
            return "scaleRespectRatio" + size + respectRatio;
        }
    }
}
