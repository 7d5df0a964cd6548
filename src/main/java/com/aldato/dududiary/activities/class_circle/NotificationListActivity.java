/*
 * Shows a class's circle notifications, reusing the list the social stream activity already holds
 * instead of fetching one in onCreate. Tapping a row opens the post in SinglePostActivity when the
 * notification targets a post, and separately asks the server to mark it read, clearing the unread
 * flag in the callback. When the opened post comes back as deleted, every notification pointing at
 * that post id is dropped and the id is kept in deletedPostIds, which finish hands back to the
 * caller. updateViewState decides whether the list or the empty text is shown.
 */
package com.aldato.dududiary.activities.class_circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.NotificationFeedAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Shows the class circle notifications.
 * Tapping one opens its post and marks it as read.
 */
public class NotificationListActivity extends DDActionBarActivity
        implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "NotificationListActivity";
    /**
     * Request code for SinglePostActivity; onActivityResult matches on it to read the deletion
     * result.
     */
    private static final int REQUEST_VIEW_POST = 1;

    @Bind(android.R.id.list)
    ListView mListView;
    @Bind(R.id.loading_spinner)
    ProgressBar mLoadingView;
    @Bind(R.id.empty)
    TextView mEmptyView;

    private NotificationFeedAdapter adapter;
    private ArrayList<DDNotification> notifications;
    /**
     * Ids of posts reported deleted during this visit; as a set, a post deleted twice is stored
     * once, and the whole set is returned from finish.
     */
    private HashSet<Integer> deletedPostIds;

    private DDClassRecord classRecord;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Default for a missing post id extra, so onActivityResult can tell that no id came back and
     * ignore the result.
     */
    public static final int INVALID_POST_ID = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        Intent intent = getIntent();

        classRecord = (DDClassRecord)intent.getSerializableExtra("extras_key_class");

        // use the notifications already loaded by the social stream
        notifications = SocialStreamActivity.getNotifications();

        deletedPostIds = new HashSet<>();

        mEmptyView.setText(R.string.activity_notifications_empty);
        // All three views start invisible; updateViewState later crossfades either the list or the
        // empty text in against the spinner.
        mEmptyView.setVisibility(View.INVISIBLE);

        mLoadingView.setVisibility(View.INVISIBLE);

        // The adapter is given the list from the social stream, so in-place removals from that
        // list show up once notifyDataSetChanged runs.
        adapter = new NotificationFeedAdapter(this, notifications, classRecord);

        // List View Set up
        mListView = (ListView)findViewById(android.R.id.list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setVisibility(View.INVISIBLE);

        // With no list from the social stream nothing is revealed and all three views stay
        // invisible; updateViewState would throw on a null list.
        if (notifications != null) {
            updateViewState();
        }

    }

    private void loadNotifications() {

        // Starts from an empty list and makes the spinner fully opaque and visible while the
        // request runs.
        notifications = new ArrayList<>();

        mLoadingView.setAlpha(1);
        mLoadingView.setVisibility(View.VISIBLE);

        ApiClient.getClassNotifications(NotificationListActivity.this, classRecord)
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if (e == null) {
                            ArrayList<DDNotification> newNotifications = ApiClient.parseJsonArray(result,
                                    DDNotification.class);
                            Log.i(LOG_TAG, "got notifications: " + result.size());
                            // Parsed items are appended to the list; on error a dialog is shown
                            // instead and the list stays empty, and either way updateViewState
                            // then picks the view to show.
                            notifications.addAll(newNotifications);
                            adapter.notifyDataSetChanged();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
                            builder.setTitle("载入失败");
                            builder.setMessage("网络错误, 请重试");
                            builder.setPositiveButton("确定", null);
                            builder.show();
                            Log.i(LOG_TAG, "got error: " + e.getMessage());
                        }
                        updateViewState();
                    }
                });

    }

    /**
     * Show the list or the empty view depending on the
     * size of the notification list.
     */
    private void updateViewState() {
        // Example: one notification left crossfades the list in against the spinner; zero
        // notifications crossfade the empty text in.
        if (notifications.size() > 0) {
            ViewUtils.crossfade(mListView, mLoadingView);
        } else {
            ViewUtils.crossfade(mEmptyView, mLoadingView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // depending on the target type, launch different intent

        final DDNotification notification = notifications.get(position);

        // Only post-targeted notifications open a screen; a notification of any other type is
        // still marked read below.
        if (notification.isTargetTypePost()) {
            Intent intent = new Intent(this, SinglePostActivity.class);
            intent.putExtra("extras_key_post_id", notification.targetId);
            intent.putExtra("extras_key_class", classRecord);
            // The result comes back in onActivityResult under REQUEST_VIEW_POST.
            startActivityForResult(intent, REQUEST_VIEW_POST);
        }

        // mark the notification as read!
        ApiClient.markNotificationRead(this, notification, false)
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // we don't really care about the result
                        notification.unread = false;
                        // e is not checked, so the row turns read on a failed request as well as a
                        // successful one.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_VIEW_POST: {
                if (data != null) {
                    int deletedPostId = data.getIntExtra("extras_key_post_id", INVALID_POST_ID);
                    boolean isPostDeleted = data.getBooleanExtra("extras_key_is_deleted", false);

                    // A result counts only with a real post id and the deleted flag set; for
                    // example id 42 with deleted false leaves the list untouched.
                    if (deletedPostId != INVALID_POST_ID && isPostDeleted) {
                        removeNotificationsForPost(deletedPostId);
                        deletedPostIds.add(deletedPostId);
                    }
                }
            }
            break;
        }
    }

    private void removeNotificationsForPost(int postId) {

        // remove all notification for this post
        Iterator<DDNotification> iter = notifications.iterator();
        // The Iterator lets matching items be removed during the walk without a
        // ConcurrentModificationException; every notification targeting the post goes, not just
        // the tapped one.
        while (iter.hasNext()) {
            DDNotification notification = iter.next();
            if (notification.targetId == postId) {
                iter.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // Re-run because removing the last notification has to switch the screen to the empty
        // text.
        updateViewState();
    }

    @Override
    public void finish() {

        Intent intent = new Intent();
        // The set travels as a Serializable extra and is empty when no post was deleted; setResult
        // has to run before super.finish for the caller to receive it.
        intent.putExtra("extras_key_post_ids", deletedPostIds);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public String getPageTitle() {
        return "班级圈消息页面";
    }
}
