/*
 * Shows a class's post stream and keeps it current. Pages of older posts load when the list is
 * scrolled to the bottom, and newer posts load on pull-to-refresh or when an upload job succeeds.
 * The activity starts and binds the post upload service. Both the service connection and a local
 * broadcast receiver redraw a header line showing the upload queue state. Notifications for the
 * class are fetched into a static list that is shared with other screens, and a toolbar badge
 * compares the first entry's date with the last-seen date kept in settings. The receiver is
 * registered in onCreate and removed in onDestroy, and binding follows onStart and onStop.
 */
package com.aldato.dududiary.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.app.settings.DDSettings;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.services.PostJobUploadService;
import com.aldato.dududiary.views.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SocialStreamActivity extends PostActivity {

    ////////////////////////////////////////////////////////////////////
    //
    // Constants

    private static final String TAG = "SocialStreamActivity";

    /**
     * Request code for the notification list; onActivityResult matches it to drop posts that were
     * deleted there.
     */
    private static final int REQUEST_CODE_READ_NOTIFICATION = 1;

    /**
     * Returned by getPageName as this screen's page name.
     */
    private static final String PAGE_NAME = "班级圈";

    ////////////////////////////////////////////////////////////////////
    //
    // local variables

    private static ArrayList<DDNotification> sNotifications = new ArrayList<DDNotification>();

    /**
     * Receives the four upload-job actions registered in setupService.
     */
    private PostJobListener mPostJobListener = new PostJobListener();

    /**
     * Set when a post request is sent and cleared in its callback, whether it succeeds or fails;
     * both loaders check it, so a second post request cannot start while one is in flight.
     */
    private boolean mIsLoading;

    /**
     * Set once a load of older posts comes back empty, which stops scroll-triggered paging;
     * nothing in this class clears it.
     */
    private boolean mAllLoaded;

    /**
     * Stays null until onCreateOptionsMenu builds the action view, which is why
     * updateNotificationBadge checks it before use.
     */
    private BadgeView mBadgeView;

    /**
     * True between connect and disconnect; the receiver reads upload status only while this is
     * set.
     */
    private boolean mBound;

    private PostJobUploadService mPostService;

    /**
     * Bound in onStart and unbound in onStop, so it connects again on every return to the screen.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // cast the IBinder to get the upload service instance
            PostJobUploadService.PostJobServiceBinder binder = (PostJobUploadService.PostJobServiceBinder) service;
            mPostService = binder.getService();
            mBound = true;
            // Reads the current status as soon as the service connects, so the header is correct
            // without waiting for the next broadcast.
            PostJobUploadService.Status status = PostJobUploadService.getStatus();
            PostJobUploadService.JobStatus jobStatus = PostJobUploadService.getCurrentJobStatus();
            updateHeaderView(status, jobStatus);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    ////////////////////////////////////////////////////////////////////
    //
    // private classes

    private class PostJobListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Every upload action redraws the header, but only while the service is bound.
            if (mBound) {
                Log.i(TAG, "bound");
                PostJobUploadService.Status status = PostJobUploadService.getStatus();
                PostJobUploadService.JobStatus jobStatus = PostJobUploadService.getCurrentJobStatus();
                updateHeaderView(status, jobStatus);
            }
            // Only a successful job fetches newer posts, so the just-uploaded post appears at the
            // top; the other actions only change the header.
            if (action.equals("com.aldato.dududiary.action_post_job_succeed")) {
                loadNewerPosts();
            }
        }
    }

    private class ListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // do nothing here
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next older page when scrolling stops with the last row showing: with 20
            // rows, this happens when getLastVisiblePosition() is 19, which equals getCount() - 1.
            if (!mAllLoaded && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                loadPost();
            }
        }

    }

    ////////////////////////////////////////////////////////////////////
    //
    // public methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPopup = true;
        sNotifications.clear(); // clear notifications and update for every create

        // The scroll listener and title are set up first. The first loadPost then runs with mPosts
        // empty, so it sends no to_id and fetches the newest page.
        setupView();
        setupService();
        loadPost();
        loadNotifications();

        // StudentActivity sets this extra after a point record is created, so the upload queue
        // opens on top of the stream.
        boolean showPostJob = getIntent().getBooleanExtra("extras_start_postjob", false);
        if (showPostJob) {
            // show the post job list when requested
            Intent i = new Intent(this, PostJobsListActivity.class);
            startActivity(i);
        }

    }

    private void setupService() {
        // start the upload service
        PostJobUploadService.start(this);

        // All four actions redraw the header through PostJobListener; the succeed action also
        // triggers a newer-posts load.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_post_job_succeed");
        filter.addAction("com.aldato.dududiary.action_post_job_failed");
        filter.addAction("com.aldato.dududiary.action_post_job_started");
        filter.addAction("com.aldato.dududiary.action_post_job_updated");
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // arrive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPostJobListener, filter);
    }

    private void setupView() {
        mListView.setOnScrollListener(new ListViewScrollListener());

        // show title information
        setTitle(getString(R.string.title_activity_social_stream) + " - " + mClassRecord.name);

        // Tapping the upload status line opens the queue list.
        mHeaderStatusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show sending queue
                Intent i = new Intent(SocialStreamActivity.this, PostJobsListActivity.class);
                startActivity(i);

            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshed on each start, so the badge clears when the user returns from the notification
        // list after the last-seen date was saved.
        updateNotificationBadge();

        Intent serviceIntent = new Intent(this, PostJobUploadService.class);
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void onStop() {

        unbindService(mConnection);
        super.onStop();
    }

    /**
     * Logs an analytics event each time the badge is shown, not only the first time.
     */
    private void updateNotificationBadge() {
        if (mBadgeView != null) {
            if (hasUnseenNotifications()) {
                MobclickAgent.onEvent(this, "Show_Notification");
                mBadgeView.show();
            } else {
                mBadgeView.hide();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_social_stream, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_notifications);

        // A custom action view is needed so the badge can attach to a real view. Because that view
        // replaces the item's default click handling, its listener forwards taps to
        // onOptionsItemSelected.
        ImageButton iconView = new ImageButton(this, null, com.aldato.dududiary.R.attr.actionButtonStyle);
        iconView.setImageDrawable(menuItem.getIcon());
        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem); // let options that handle
                                                 // onClick
            }
        });

        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLayoutParams);
        container.setPadding(0, 0, 40, 0);
        container.addView(iconView);

        // The badge is attached to the icon button inside the padded container.
        mBadgeView = new BadgeView(this, iconView, true);

        // Notifications may have arrived before the menu was built, so the badge state is applied
        // as soon as it exists.
        updateNotificationBadge();
        menuItem.setActionView(container);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if ((item.getItemId() == R.id.action_notifications)) {
            if (hasUnseenNotifications()) {
                MobclickAgent.onEvent(this, "Click_Notification");
            }
            Intent i = new Intent(this, NotificationListActivity.class);
            i.putExtra("extras_key_class", mClassRecord);
            // Passes the static list as it stands; it may still be empty if the notification
            // request has not returned.
            i.putExtra("extras_key_notifications", sNotifications);
            startActivityForResult(i, REQUEST_CODE_READ_NOTIFICATION);

            // clear notification and save notification dates
            if (sNotifications.size() > 0) {
                // Entry 0 is the one hasUnseenNotifications compares. Saving its updatedAt marks
                // everything as seen, and the badge is recomputed in onStart when this screen
                // comes back.
                DDSettings.saveLastSeenNotificationDate(this, sNotifications.get(0).updatedAt);
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for posts after the first (newest) post's remoteId and prepends them. If a request is
     * already in flight, nothing happens. When the list is empty, it falls back to loadPost, which
     * calls startLoading again.
     */
    protected synchronized void loadNewerPosts() {
        if (!mIsLoading) {
            startLoading();
            if (mPosts.size() > 0) {
                mIsLoading = true;
                DDPost firstPost = mPosts.get(0);
                Map<String, String> params = new HashMap<String, String>();
                params.put("from_id", String.valueOf(firstPost.remoteId));
                DDApiClient.getRestService(this).postsInClass(mClassRecord.remoteId, params,
                        new Callback<DDPosts>() {

                            @Override
                            public void success(DDPosts posts, Response response) {
                                // first post
                                mPosts.addAll(0, posts.posts);
                                mAdapter.notifyDataSetChanged();
                                finishLoading(true);

                                mIsLoading = false;
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                finishLoading(false);
                                mIsLoading = false;
                            }
                        });
            } else {
                // if no posts, reload the oldPost
                loadPost();
            }
        }
    }

    @Override
    protected synchronized void loadPost() {
        if (!mIsLoading) {
            mIsLoading = true;
            startLoading();
            DDPost lastPost = null;
            if (mPosts.size() > 0) {
                lastPost = mPosts.get(mPosts.size() - 1);
            }

            Map<String, String> params = new HashMap<String, String>();
            if (lastPost != null) {
                params.put("to_id", String.valueOf(lastPost.remoteId));
            }
            DDApiClient.getRestService(this).postsInClass(mClassRecord.remoteId, params,
                    new Callback<DDPosts>() {

                        @Override
                        public void success(DDPosts posts, Response response) {
                            mPosts.addAll(posts.posts);
                            mAdapter.notifyDataSetChanged();
                            finishLoading(true);
                            // An empty page means the oldest post has been reached, which turns
                            // off paging on scroll.
                            if (posts.posts.size() == 0) {
                                mAllLoaded = true;
                            }

                            mIsLoading = false;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            finishLoading(false);
                            mIsLoading = false;
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // isRefresh ignores further pulls during the three-second delay. After the delay, the
        // spinner is hidden and newer posts are requested, even though that request is still
        // running.
        if (!isRefresh) {
            isRefresh = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // refresh newer
                    loadNewerPosts();
                    isRefresh = false;
                }
            }, 3000); // Three seconds delay
        }

    }

    /**
     * On success, the static list is replaced with a new list rather than filled in place, and
     * then the badge is updated. On error, the old list and badge stay as they are.
     */
    protected void loadNotifications() {
        DDApiClient.loadNotificationsInClass(this, mClassRecord).setCallback(
                new FutureCallback<JsonArray>() {

                    @Override
                    public void onCompleted(final Exception e, JsonArray jsonArray) {
                        if (e == null) {
                            Log.i(TAG, "got jsonArray: size? " + jsonArray.size());
                            sNotifications = DDApiClient.getArrayListFromJsonArray(jsonArray,
                                    DDNotification.class);
                            updateNotificationBadge();
                        }
                    }
                });
    }

    /**
     * Example: the newest notification is dated 10:00 and the saved last-seen date is 09:00, so
     * after() is true and the badge shows. If both are 10:00, the result is false.
     */
    private boolean hasUnseenNotifications() {
        boolean unseenNotifications = false;
        if (sNotifications.size() > 0) {
            Date createdAt = sNotifications.get(0).updatedAt;
            Date lastDate = DDSettings.getLastSeenNotificationDate(this);
            // A missing date on either side counts as unseen, so the badge shows when no last-seen
            // date has been saved yet.
            if ((createdAt == null) || (lastDate == null)) {
                unseenNotifications = true;
            } else {
                unseenNotifications = createdAt.after(lastDate);
            }
        }

        return unseenNotifications;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostJobListener);
        super.onDestroy();
    }

    /**
     * Titles are cut to 7 characters plus "...": a 10-character title keeps its first 7
     * characters. Both views are hidden first, so any status not listed leaves the header empty.
     * The two error statuses share the no-network text.
     */
    private synchronized void updateHeaderView(PostJobUploadService.Status status,
            PostJobUploadService.JobStatus jobStatus) {
        int remainingCount = jobStatus.remainingJobCount;
        String jobTitle = null;
        if (jobStatus.currentJobTitle != null) {
            if (jobStatus.currentJobTitle.length() > 7) {
                jobTitle = jobStatus.currentJobTitle.substring(0, 7) + "...";
            } else {
                jobTitle = jobStatus.currentJobTitle;
            }
        }

        mHeaderStatusView.setVisibility(View.GONE);
        mHeaderLoadingView.setVisibility(View.GONE);

        switch (status) {
            case StatusPaused:
                mHeaderStatusView.setVisibility(View.VISIBLE);
                mHeaderStatusView.setText(getString(R.string.post_job_paused, jobTitle,
                        remainingCount));
                break;
            case StatusErrorNetwork:
                mHeaderStatusView.setVisibility(View.VISIBLE);
                mHeaderStatusView.setText(getString(R.string.post_job_no_network, jobTitle,
                        remainingCount));
                break;
            case StatusErrorFailed:
                mHeaderStatusView.setVisibility(View.VISIBLE);
                mHeaderStatusView.setText(getString(R.string.post_job_no_network, jobTitle,
                        remainingCount));
                break;
            case StatusErrorMissingAsset:
                mHeaderStatusView.setVisibility(View.VISIBLE);
                mHeaderStatusView.setText(getString(R.string.post_job_missing_assets, jobTitle,
                        remainingCount));
                break;
            case StatusUploading:
                mHeaderLoadingView.setVisibility(View.VISIBLE);
                mHeaderStatusView.setVisibility(View.VISIBLE);
                mHeaderStatusView
                        .setText(getString(R.string.post_job_uploading, jobTitle, remainingCount));
                break;
            default:
                break;
        }

        // With no jobs left, the header is hidden whatever the status says.
        if (remainingCount == 0) {
            mHeaderStatusView.setVisibility(View.GONE);
            mHeaderLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostDeleted(DDPost post) {
        // Removes the post from the shared list and redraws the adapter.
        mPosts.remove(post);
        mAdapter.notifyDataSetChanged();
        finishLoading(true);
    }

    /**
     * Returns the live static list, not a copy.
     */
    public static ArrayList<DDNotification> getNotifications() {
        return sNotifications;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_READ_NOTIFICATION:
                // delete posts
                if (data != null) {
                    // The list screen returns the remoteIds of posts deleted there.
                    HashSet<Integer> deletedPostIds = (HashSet<Integer>) data
                            .getSerializableExtra("extras_key_post_ids");

                    // remove objects
                    if (deletedPostIds != null) {
                        removeDeletedPostByIds(deletedPostIds);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Removes by remoteId through the iterator, which avoids a ConcurrentModificationException
     * while looping over mPosts.
     */
    private void removeDeletedPostByIds(HashSet<Integer> deletedPostIds) {
        startLoading();

        Iterator<DDPost> itr = mPosts.iterator();
        while (itr.hasNext()) {
            DDPost post = itr.next();
            if (deletedPostIds.contains(post.remoteId)) {
                itr.remove();
            }
        }

        mAdapter.notifyDataSetChanged();
        finishLoading(true);
    }

}
