/*
 * Binds a list of notifications to rows of a list view. Each row shows a category label, the
 * creation time, title and content, an optional photo and a day or night colour set. getView
 * reuses row views through a ViewHolder kept in the view tag, fills them, then hands off to
 * doClickActions. doClickActions turns the notification's action string into an int code, which
 * sets the row's action label and, for some codes, a click listener that starts another activity.
 * The teacher flag, read once in the constructor, decides which activity those listeners open, and
 * the class record is passed to each of them.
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
import com.aldato.dududiary.activities.DashboardActivity;
import com.aldato.dududiary.activities.StudentActivity;
import com.aldato.dududiary.activities.StudentSummaryActivity;
import com.aldato.dududiary.activities.StudentsActivity;
import com.aldato.dududiary.activities.StudentsSummaryListActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewForChildActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDDuduNotification;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class DuduNotificationAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout notificationLayout;

    /**
     * Picks the day or night colours and horn icon in getView; it is fixed for the adapter's
     * lifetime.
     */
    private boolean isDay;


    /**
     * The caller's list is stored by reference, so getCount, getItem and getView always read its
     * current contents.
     */
    private ArrayList<DDDuduNotification> mNotifications;

    /**
     * Sent as the "extras_key_class" extra to every activity a row click can start.
     */
    private DDClassRecord mClassRecord;

    private boolean mIsTeacher;

    public DuduNotificationAdapter(Context context, ArrayList<DDDuduNotification> ddDuduNotification, DDClassRecord klass, boolean isDay) {
        this.mContext = context;
        this.mNotifications = ddDuduNotification;
        this.mClassRecord = klass;
        // The role is read once here, so a later role change reaches the click listeners only
        // through a new adapter.
        mIsTeacher = DashboardActivity.getIsTeacher();
        this.isDay = isDay;
    }


    @Override
    public int getCount() {
        return mNotifications.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView call and then kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notification, null);
            holder = new ViewHolder();
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.click_layout);
            holder.type = (TextView) convertView.findViewById(R.id.dudu_function);
            holder.time = (TextView) convertView.findViewById(R.id.dudu_notification_time);
            holder.notificationTitle = (TextView) convertView.findViewById(R.id.notification_title);
            holder.notificationContent = (TextView) convertView.findViewById(R.id.notification_content);
            holder.notificationImage = (ImageView) convertView.findViewById(R.id.notification_image);
            holder.notificationCheck = (TextView) convertView.findViewById(R.id.notification_check);
            holder.duduHorn = (ImageView) convertView.findViewById(R.id.dudu_horn);


            // The holder is kept in the tag so that a recycled row reaches its child views without
            // another round of findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        convertView.setClickable(true);

        // Only the last row gets 50dp of bottom padding. The else branch resets it because a
        // recycled view may still carry padding from when it was last.
        if (position == mNotifications.size() - 1) {
            convertView.setPadding(0, 0, 0, DDUtils.dpToPx(mContext, 50));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        final DDDuduNotification notification = mNotifications.get(position);

        // Server type strings map to fixed labels, and any other type gets an empty label. A null
        // type throws here, since equals is called on it.
        if (notification.type.equals("DuduNotifications::Introduction")) {
            holder.type.setText("功能介绍");
        } else if (notification.type.equals("DuduNotifications::Activity")) {
            holder.type.setText("每月活动");
        } else if (notification.type.equals("DuduNotifications::Reminder")) {
            holder.type.setText("关注度提醒");
        } else if (notification.type.equals("DuduNotifications::MonthlyReport")) {
            holder.type.setText("月度总结");
        } else {
            holder.type.setText("");
        }

        // The timestamp is formatted with a 24-hour clock field, for example "2016-03-05 14:07".
        holder.time.setText(DateFormat.format("yyyy-MM-dd kk:mm", notification.createdAt));

        holder.notificationTitle.setText(notification.title);

        holder.notificationContent.setText(notification.content);
        // The image is hidden first so that a recycled row does not keep showing an earlier
        // notification's photo when this one has none.
        holder.notificationImage.setVisibility(View.GONE);

        if(notification.photo != null){
            holder.notificationImage.setVisibility(View.VISIBLE);
            // Loads the large photo URL scaled to 300px wide with its aspect ratio kept (width
            // mode, since the flag is false), showing a placeholder until it arrives.
            Picasso.with(mContext).load(notification.photo.getLargeUrl()).placeholder(R.drawable.post_image_placeholder)
                    .transform(new ScaleToFitWidthHeightTransform(300,false)).into(holder.notificationImage);
        }

        // Both branches set every themed colour and the horn icon, so a recycled row never keeps
        // the other theme's values.
        if (isDay) {
            holder.type.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.notificationContent.setTextColor(mContext.getResources().getColor(R.color.mc_event_gray));
            holder.duduHorn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_icon_day));
        } else {
            holder.type.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.notificationContent.setTextColor(mContext.getResources().getColor(R.color.mc_event_gray));
            holder.duduHorn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_icon_night));
        }

        // Only some action codes install a new listener, so the old one is cleared first.
        // Otherwise a recycled row would still open the previous notification's target.
        holder.clickLayout.setOnClickListener(null);

        doClickActions(holder, notification, convertView);

        return convertView;
    }


    private class ViewHolder {
        LinearLayout clickLayout;
        TextView type;
        TextView time;
        TextView notificationTitle;
        TextView notificationContent;
        TextView notificationCheck;
        ImageView notificationImage;
        ImageView duduHorn;
    }

    /**
     * Works in two steps: the action string becomes an int code, and the code picks the label text
     * and, for 0, 3, 4 and 5, a row click listener. For example,
     * "DuduNotificationActions::CreateClassPoint" gives 4, which sets the rating label and opens
     * StudentsActivity for a teacher or StudentActivity otherwise. A null action hides the label
     * and leaves no listener. An unrecognised action gives -1, which hits the default case and
     * also hides the label.
     */
    private void doClickActions(ViewHolder holder, final DDDuduNotification notification, View convertView) {
        int buttonContent = 0;
        if (notification.actionType == null) {
            holder.notificationCheck.setVisibility(View.GONE);
        } else {
            holder.notificationCheck.setVisibility(View.VISIBLE);

            switch (notification.actionType) {
                case "DuduNotificationActions::CreatePost":
                    buttonContent = 6;
                    break;
                case "DuduNotificationActions::ViewPhotoAlbum":
                    buttonContent = 1;
                    break;
                case "DuduNotificationActions::ViewDuduSticker":
                    buttonContent = 2;
                    break;
                case "DuduNotificationActions::ViewMonthlyNote":
                    buttonContent = 3;
                    break;
                case "DuduNotificationActions::CreateClassPoint":
                    buttonContent = 4;
                    break;
                case "DuduNotificationActions::CreateMonthlyNote":
                    buttonContent = 5;
                    break;
                case "DuduNotificationActions::ViewWebPage":
                    buttonContent = 0;
                    break;
                default:
                    buttonContent = -1; // no button
                    break;
            }

            // Codes 1, 2 and 6 only set the label text. Because the listener was cleared in
            // getView, clicking those rows starts nothing.
            switch (buttonContent) {
                case 1: // 照片
                    holder.notificationCheck.setText("立即查看>");
                    break;
                case 2:
                    holder.notificationCheck.setText("立即查看>");
                    break;
                case 3: // 月度
                    holder.notificationCheck.setText("立即查看>");
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A teacher opens the class-wide summary list. Anyone else opens one
                            // student's summary as a popup, with the dashboard's current student
                            // wrapped through Parcels.
                            if (mIsTeacher) {
                                Intent intent = new Intent(mContext, StudentsSummaryListActivity.class);
                                intent.putExtra("extras_key_class", mClassRecord);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("extras_key_class", mClassRecord);
                                intent.putExtra("extras_key_student", Parcels.wrap(DashboardActivity.currentStudent(mContext)));
                                intent.putExtra("extras_key_popup", true);
                                intent.setClass(mContext, StudentSummaryActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    break;

                case 4: // 班级打分
                    holder.notificationCheck.setText("立即打分>");
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mIsTeacher) {
                                Intent i = new Intent(mContext, StudentsActivity.class);
                                i.putExtra("extras_key_class", mClassRecord);
                                mContext.startActivity(i);
                            } else {
                                Intent i = new Intent(mContext, StudentActivity.class);
                                i.putExtra("extras_key_class", mClassRecord);
                                mContext.startActivity(i);
                            }
                        }
                    });
                    break;
                case 5: // 月评
                    holder.notificationCheck.setText("立即评价>");
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("extras_key_class", mClassRecord);
                            // Both roles send the same class extra. Only the target activity
                            // differs.
                            if (mIsTeacher) {
                                intent.setClass(mContext, MonthlyReviewActivity.class);
                            } else {
                                intent.setClass(mContext, MonthlyReviewForChildActivity.class);
                            }
                            mContext.startActivity(intent);
                        }
                    });
                    break;

                case 6: //发布帖子
                    holder.notificationCheck.setText("立即填写>");
                    break;
                case 0: //访问网页
                    holder.notificationCheck.setText("立即查看>");
                    holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // actionContent carries the page URL. When it is null, a short toast
                            // is shown instead of opening the web view.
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
                default:
                    holder.notificationCheck.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * Scales a bitmap so that one side equals mSize, keeping the aspect ratio. For a 600x400
     * source with size 300, width mode gives a ratio of 0.5 and an output of 300x200, while height
     * mode gives a ratio of 0.75 and an output of 450x300.
     */
    public static class ScaleToFitWidthHeightTransform implements Transformation {
        private int mSize;
        private boolean isHeightScale;

        public ScaleToFitWidthHeightTransform(int size, boolean isHeightScale) {
            mSize = size;
            this.isHeightScale = isHeightScale;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap scaleBitmap;
            if (isHeightScale) {
                float ratio = (float) mSize / source.getHeight();
                int targetWidth = Math.round(source.getWidth() * ratio);
                scaleBitmap = Bitmap.createScaledBitmap(source, targetWidth, mSize, true);

            } else {
                float ratio = (float) mSize / source.getWidth();
                int targetHeight = Math.round(source.getHeight() * ratio);
                scaleBitmap = Bitmap.createScaledBitmap(source, mSize, targetHeight, true);
            }

            // createScaledBitmap may return the source itself, so the source is recycled only when
            // a new bitmap was made, as Picasso transformations are expected to do.
            if (scaleBitmap != source) {
                source.recycle();
            }

            return scaleBitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell cached results apart, so it includes both the size and
            // the mode, for example "scaleRespectRatio300false".
            return "scaleRespectRatio" + mSize + isHeightScale;
        }
    }

}
