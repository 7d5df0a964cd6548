/*
 * Shows the notifications that SocialStreamActivity already holds for one class, with the class
 * record taken from the launching intent. Tapping a row marks that notification read on the
 * server, and a post-type notification also opens SinglePostActivity. When that screen reports its
 * post as deleted, every notification targeting the post is dropped and the post id is collected.
 * The collected ids are handed back to the caller in finish(). finishLoading fades out the spinner
 * and fades in either the list or the empty text, depending on whether any notifications remain.
 */
package com.aldato.dududiary.activities;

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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.NotificationFeedListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.DDAnimationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_notification_list)
public class NotificationListActivity extends DDActionBarActivity implements
        AdapterView.OnItemClickListener {
    private static final String TAG = "NotificationListActivity";

    /**
     * Default for reading the post id extra, so onActivityResult can tell an absent id from a real
     * one.
     */
    public static final int POST_ID_NOT_FOUND = Integer.MIN_VALUE;
    private static final int REQUEST_CODE_READ_POST = 1;

    private DDClassRecord mClassRecord;
    private NotificationFeedListAdapter mAdapter;
    private ArrayList<DDNotification> mNotifications;

    /**
     * Ids of posts reported deleted during this visit. A set keeps an id once even if the same
     * post is reported twice; the set is returned to the caller in finish().
     */
    private HashSet<Integer> mDeletedPostIds;

    @InjectView(R.id.empty)             TextView mEmptyView;
    @InjectView(android.R.id.list)      ListView mListView;
    @InjectView(R.id.loading_spinner)   ProgressBar mLoadingView;

    private ViewTreeObserver.OnGlobalLayoutListener mListViewLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mClassRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        // Shared list owned by SocialStreamActivity, so removals here change that list too. It can
        // be null, and then finishLoading is not called because it reads size().
        mNotifications = SocialStreamActivity.getNotifications();
        mDeletedPostIds = new HashSet<Integer>();

        // setup empty view text
        mEmptyView.setText(R.string.activity_notifications_empty);
        // The empty text, spinner and list all start invisible; finishLoading later fades one of
        // them in.
        mEmptyView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);

        mAdapter = new NotificationFeedListAdapter(this, mNotifications, mClassRecord);

        // setup the stream list view
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setVisibility(View.INVISIBLE);
        if (mNotifications != null) {
            finishLoading();
        }
    }

    /**
     * Swaps in a new empty list, shows the spinner at full alpha and requests the class's
     * notifications. On success the parsed items are appended; on failure a dialog is shown.
     * Either way the callback ends in finishLoading.
     */
    private void loadNotifications() {
        mNotifications = new ArrayList<DDNotification>();
        mLoadingView.setAlpha(1f);
        mLoadingView.setVisibility(View.VISIBLE);
        DDApiClient.loadNotificationsInClass(this, mClassRecord).setCallback(
                new FutureCallback<JsonArray>() {
            @Override
            public void onCompleted(Exception e, JsonArray result) {
                if (e == null) {
                    ArrayList<DDNotification> notifications = DDApiClient.getArrayListFromJsonArray(result, DDNotification.class);
                    Log.i(TAG, "got notifications: " + result.size());
                    mNotifications.addAll(notifications);
                    mAdapter.notifyDataSetChanged();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
                    builder.setTitle("载入失败");
                    builder.setMessage("网络错误, 请重试");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                    Log.i(TAG, "got error: " + e.getMessage());
                }
                // Runs on both paths so the spinner is always faded out, with the empty text shown
                // when nothing was loaded.
                finishLoading();
            }
        });
    }

    /**
     * Expects mNotifications to be non-null. It is called again after removals, so emptying the
     * list through deletions switches the view to the empty text.
     */
    private void finishLoading() {
        if (mNotifications.size() > 0) {
            // list view not empty
            DDAnimationUtils.crossFade(mListView, mLoadingView);
        } else {
            DDAnimationUtils.crossFade(mEmptyView, mLoadingView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row position is used directly as the list index, which holds because this list view
        // adds no header views.
        final DDNotification notification = mNotifications.get(position);

        // Only post targets open a screen, but every tapped notification is still marked read
        // below.
        if (notification.isTargetTypePost()) {
            Intent i = new Intent(this, SinglePostActivity.class);
            i.putExtra("extras_key_post_id", notification.targetId);
            i.putExtra("extras_key_class", mClassRecord);
            startActivityForResult(i, REQUEST_CODE_READ_POST);
        }

        // The false argument is passed for the tapped notification. The callback clears the local
        // unread flag without checking e, so the row shows as read even if the request failed.
        DDApiClient.markNotification(this, notification, false).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                notification.unread = false;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_READ_POST:
                if (data != null) {
                    int postId = data.getIntExtra("extras_key_post_id", POST_ID_NOT_FOUND);
                    boolean isDeleted = data.getBooleanExtra("extras_key_is_deleted", false);
                    // Notifications are removed only when the post screen returned a real id and
                    // also flagged the post as deleted.
                    if (postId != POST_ID_NOT_FOUND && isDeleted) {
                        removeNotificationByTargetId(postId);
                        mDeletedPostIds.add(postId);
                    }
                }
                break;
        }
    }

    /**
     * Iterator.remove lets matches be dropped during the loop without a
     * ConcurrentModificationException. Every match goes, so three notifications about post 42 all
     * disappear in one call.
     */
    private void removeNotificationByTargetId(int targetId) {
        Iterator<DDNotification> itr = mNotifications.iterator();
        while(itr.hasNext()) {
            DDNotification notification = itr.next();
            if (notification.targetId == targetId) {
                itr.remove();
            }
        }
        mAdapter.notifyDataSetChanged();

        // refresh empty view and list view
        finishLoading();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // HashSet is Serializable, so the set travels as a serializable extra. It is sent even
        // when empty, and the result is RESULT_OK on every exit.
        data.putExtra("extras_key_post_ids", mDeletedPostIds);
        setResult(RESULT_OK, data);

        super.finish();
    }

    @Override
    public String getPageName() {
        return "班级圈消息页面";
    }
}
