package com.aldato.dududiary.activities.new_home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.PostImagesContainer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one class notification, either passed whole as an extra or fetched by id. The author may
 * delete it, and teachers see which targets have not received it.
 */
public class ShowClassNotificationActivity extends DDActionBarActivity {

    @Bind(R.id.title) TextView mTitleView;
    @Bind(R.id.content) TextView mContentView;
    @Bind(R.id.images_container) PostImagesContainer mImagesContainer;

    @Bind(R.id.not_received_info) LinearLayout mNotReceivedInfoList;
    @Bind(R.id.all_received_info) TextView mAllReceivedInfo;
    @Bind(R.id.arrow_open) View mOpenArrow;

    private DDClassNotification notification;
    private DDClassRecord classRecord;
    private boolean isTeacher = false;
    private boolean canDelete = false;
    /**
     * -1 means no id was passed, and the notification extra is used as is.
     */
    private int notificationId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_class_notification);
        ButterKnife.bind(this);

        loadExtras(getIntent());
        // With an id, the notification is fetched first and shown from the callback. Otherwise the
        // extra is shown right away.
        if (notificationId != -1) {
            loadNotification();
        } else {
            showNotification();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // canDelete is set in showNotification, which calls invalidateOptionsMenu so this runs
        // again once the author check passes.
        if (canDelete) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.delete) {
            new AlertDialog.Builder(this).setTitle("删除通知")
                                    .setMessage("通知删除后将不可见! 您确定要删除这条通知吗?")
                                    .setNegativeButton(android.R.string.cancel, ShowClassNotificationActivity::onDeleteCancelled)
                                    .setPositiveButton(android.R.string.ok, this::onDeleteConfirmed)
                                    .show();
        }

        return super.onOptionsItemSelected(item);
    }

    static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteNotification();
    }

    private void deleteNotification() {
        // -1 marks a notification without a server id, and no request is sent for it.
        if (notification.remoteId != -1) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在为您删除这条通知...");
            progressDialog.show();
            ApiClient.getService(this).deleteClassNotification(notification.remoteId, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    progressDialog.dismiss();
                    // Lets list screens drop the deleted notification before this screen closes.
                    LocalBroadcastManager.getInstance(ShowClassNotificationActivity.this)
                                         .sendBroadcast(new Intent("com.aldato.dududiary.action_class_notif_deleted"));
                    Toast.makeText(ShowClassNotificationActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                    ShowClassNotificationActivity.this.finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    Toast.makeText(ShowClassNotificationActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "这条通知不存在!", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadNotification() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("加载中，请稍后");
        progressDialog.show();

        ApiClient.getService(this).getClassNotification(notificationId, new Callback<DDClassNotification>() {
            @Override
            public void success(DDClassNotification notification, Response response) {

                // Mark the notification as read on the server
                ApiClient.getService(ShowClassNotificationActivity.this)
                        .markClassNotificationRead(notification.remoteId, classRecord.remoteId, new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                // Only the local copy is flagged. A failed mark-read request is
                                // ignored and the notification still shows.
                                notification.isRead = true;
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });

                // The mark-read request is not waited for. The dialog closes as soon as the
                // notification itself arrives.
                progressDialog.dismiss();
                // Same rule as in NotificationActivity: non-teachers are forwarded to the web page
                // for other action types, and this screen closes when there is no address.
                if (notification.actionType.equals("DuduNotificationActions::ViewClassNotification") || isTeacher) {
                    // Stored on this path only, since showNotification reads the field.
                    ShowClassNotificationActivity.this.notification = notification;
                    showNotification();
                } else {
                    if (notification.actionContent != null) {
                        Intent intent = new Intent();
                        intent.putExtra("extras_key_web_url", notification.actionContent);
                        intent.setClass(ShowClassNotificationActivity.this, DDWebViewActivity.class);
                        startActivity(intent);
                        ShowClassNotificationActivity.this.finish();
                    } else {
                        ShowClassNotificationActivity.this.finish();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Any fetch error closes the screen, as there is nothing to show.
                progressDialog.dismiss();
                ShowClassNotificationActivity.this.finish();
            }
        });
    }

    private void showNotification() {
        // Only the author gets the delete item. invalidateOptionsMenu rebuilds the menu so it
        // appears even when the data arrived after the menu was first built.
        if (notification.author != null &&
                notification.author.remoteId == DDUserProfile.getCurrentUserProfile(this).userId()) {
            canDelete = true;
            invalidateOptionsMenu();
        }

        mTitleView.setText(notification.title);
        mContentView.setText(notification.content);
        mImagesContainer.setPhotos(this, notification.photos);

        // Read from the profile here, replacing the value passed in the intent.
        isTeacher = DDUserProfile.currentIsTeacher(this);
        if (!isTeacher) {
            mAllReceivedInfo.setVisibility(View.GONE);
            mNotReceivedInfoList.setVisibility(View.GONE);
        } else {
            // The "all received" line shows only when the unread list is empty, and the per-target
            // rows are added only while someone is still missing.
            mAllReceivedInfo.setVisibility(notification.unread.size() > 0 ? View.GONE : View.VISIBLE);
            if (notification.allReceived()) {
                mNotReceivedInfoList.setVisibility(View.GONE);
            } else {
                LayoutInflater inflater = LayoutInflater.from(this);
                for (final DDClassNotification.TargetUser target : notification.unread) {
                    View notificationTargetView = inflater.inflate(R.layout.item_notification_target_info, null);
                    TextView name = (TextView) notificationTargetView.findViewById(R.id.name);
                    ImageView avatar = (ImageView) notificationTargetView.findViewById(R.id.avatar);

                    // Without a small avatar URL, a default parent image is shown.
                    if (target.avatarUrlSmall == null) {
                        avatar.setImageResource(R.drawable.parent);
                    } else {
                        Picasso.with(this)
                                .load(ImageUrls.getFullUrl(target.avatarUrlSmall))
                                .into(avatar);
                    }

                    if (TextUtils.isEmpty(target.fullName)) {
                        name.setText(R.string.blank_name);
                    } else {
                        name.setText(target.fullName);
                    }

                    ImageView phoneIcon = (ImageView) notificationTargetView.findViewById(R.id.phone_icon);
                    // The dial icon appears only for targets that have a phone number.
                    if (target.mobilePhone != null) {
                        phoneIcon.setVisibility(View.VISIBLE);
                        phoneIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DDUtils.dial(ShowClassNotificationActivity.this, target.mobilePhone);
                            }
                        });
                    } else {
                        phoneIcon.setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 12 dp between rows, converted to pixels for the current density, for example
                    // 24 px at density 2.0.
                    layoutParams.topMargin = DDUtils.dpToPx(this, 12);
                    mNotReceivedInfoList.addView(notificationTargetView, layoutParams);
                }
            }
        }

        // A plain class notification has nothing further to open, so the arrow is hidden but keeps
        // its space in the layout.
        if (notification.actionType.equals("DuduNotificationActions::ViewClassNotification")) {
            mOpenArrow.setVisibility(View.INVISIBLE);
        }
    }

    private void loadExtras(Intent intent) {
        notification = (DDClassNotification) intent.getSerializableExtra("extras_key_notification");
        isTeacher = intent.getBooleanExtra("extras_key_is_teacher", false);
        // The class comes from the current selection, not from the intent.
        classRecord = CurrentSelection.getCurrentClass(this);
        notificationId = intent.getIntExtra("extras_key_notification_id", -1);
    }

    @OnClick(R.id.notification_info)
    void openNotification() {
        // Only web-page notifications open anything. Other action types match no case and do
        // nothing.
        switch (notification.actionType) {
            case "DuduNotificationActions::ViewClassNotification":
                break;
            case "DuduNotificationActions::ViewWebPage":
                if (notification.actionContent != null) {
                    Intent intent = new Intent();
                    intent.putExtra("extras_key_web_url", notification.actionContent);
                    intent.setClass(this, DDWebViewActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "获取网址失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
