/*
 * Shows the current class's post stream with paging, pull-to-refresh, a notification badge and a
 * status line for queued post uploads. Posts sit in the inherited posts list, newest first:
 * loadPosts appends older pages using the to_id of the last post, and showShareProgress puts newer
 * posts at the top using the from_id of the first. Both share isLoadingFlag, so only one of these
 * requests runs at a time. The upload service is started in registerReceivers, bound in onStart
 * and unbound in onStop, and its broadcasts refresh the status line. Notifications live in a
 * static list that onCreate clears and loadNotifications replaces.
 */
package com.aldato.dududiary.activities.class_circle;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.services.PostJobUploadService;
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
	private static final String TAG2 = "SocialStreamActivity";
	private static final String CIRCLE_NAME = "班级圈";

	/**
	 * Static, so it outlives any single activity and is reachable through getNotifications; index
	 * 0 is treated as the newest entry.
	 */
	private static ArrayList<DDNotification> notifications = new ArrayList<DDNotification>();
	/**
	 * Set before a post request and cleared in its success or failure callback; while it is true,
	 * loadPosts and showShareProgress return at once.
	 */
	private boolean isLoadingFlag;
	/**
	 * Set once a page comes back empty, after which the scroll listener stops asking for older
	 * posts; nothing in this class resets it.
	 */
	private boolean reachedEnd;
	private static final int REQUEST_CODE = 1;

	/**
	 * True only between onServiceConnected and either onServiceDisconnected or onStop; broadcasts
	 * read the upload status only while it holds.
	 */
	private boolean serviceBound;
	private PostJobUploadService uploadService;
	private PostJobReceiver postJobReceiver = new PostJobReceiver();
	private RefreshReceiver refreshReceiver = new RefreshReceiver();
	private TextView badgeView;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to the upload service: keep it and show its current status
			PostJobUploadService.LocalBinder binder = (PostJobUploadService.LocalBinder) service;
			uploadService = binder.getService();
			serviceBound = true;
			PostJobUploadService.Status status = PostJobUploadService.getStatus();
			PostJobUploadService.UploadProgress progress = PostJobUploadService
					.getUploadProgress();

			updateUploadStatus(status, progress);
		}

		public void onServiceDisconnected(ComponentName name) {
			serviceBound = false;
		}
	};

	private class PostJobReceiver extends BroadcastReceiver {

		/**
		 * Every registered post job action refreshes the status line while bound, but only a
		 * succeeded job also fetches newer posts, so the new post appears at the top.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (serviceBound) {
				Log.i(TAG2, "bound");
				PostJobUploadService.Status status = PostJobUploadService.getStatus();
				PostJobUploadService.UploadProgress progress = PostJobUploadService
						.getUploadProgress();

				updateUploadStatus(status, progress);
			}
			if (action.equals("com.aldato.dududiary.action_post_job_succeed")) {
				showShareProgress();
			}
		}

	}

	/**
	 * Cuts the current job text to its first 7 characters plus an ellipsis (a 10-character text
	 * becomes 7 characters and "..."), then picks the message for the status; failed and network
	 * errors share one string. Both views are hidden first and hidden again when remainingCount is
	 * 0, so an empty queue shows nothing whatever the status.
	 */
	private synchronized void updateUploadStatus(PostJobUploadService.Status status,
			PostJobUploadService.UploadProgress progress) {
		int remainingCount = progress.remainingCount;
		String text = null;
		if (progress.currentText != null) {
			final int ll = 7;
			if (progress.currentText.length() > ll) {
				text = progress.currentText.substring(0, ll) + "...";
			}
			else
				text = progress.currentText;
		}

		statusMessage.setVisibility(View.GONE);
		statusLoading.setVisibility(View.GONE);

		switch (status) {
			case StatusPaused:
				statusMessage.setVisibility(View.VISIBLE);
				statusMessage.setText(getString(R.string.post_job_paused, text, remainingCount));
				break;
			case StatusErrorNetwork:
				statusMessage.setVisibility(View.VISIBLE);
				statusMessage.setText(getString(R.string.post_job_no_network, text, remainingCount));
				break;
			case StatusErrorFailed:
				statusMessage.setVisibility(View.VISIBLE);
				statusMessage.setText(getString(R.string.post_job_no_network, text, remainingCount));
				break;
			case StatusErrorMissingAsset:
				statusMessage.setVisibility(View.VISIBLE);
				statusMessage.setText(getString(R.string.post_job_missing_assets, text,
						remainingCount));
				break;
			case StatusUploading:
				statusLoading.setVisibility(View.VISIBLE);
				statusMessage.setVisibility(View.VISIBLE);
				statusMessage.setText(getString(R.string.post_job_uploading, text, remainingCount));
				break;
			default:
				break;
		}

		if (remainingCount == 0) {
			statusMessage.setVisibility(View.GONE);
			statusLoading.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isPopup = true;
		// Clears what an earlier instance left so its notifications are not shown before this
		// instance's load completes.
		notifications.clear();

		setupViews();
		registerReceivers();
		loadPosts();
		loadNotifications();

		if (getIntent().getBooleanExtra("extras_start_postjob", false)) {
			// open the post job list when the launching intent asks for it
			Intent intent = new Intent(this, PostJobsListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE: {
				if (data != null) {
					HashSet<Integer> postIds = (HashSet<Integer>) data
							.getSerializableExtra("extras_key_post_ids");

					// The notification screen returns the remoteIds of posts deleted there; those
					// posts are dropped from the local list without a reload.
					if (postIds != null) removeDeletedPosts(postIds);
				}
			}
		}
	}

	private void removeDeletedPosts(HashSet<Integer> ids) {
		showLoading();

		// Removing through the iterator lets the list shrink while it is walked; calling
		// posts.remove inside this loop would throw ConcurrentModificationException.
		for (Iterator<DDPost> iterator = posts.iterator(); iterator.hasNext();) {
			DDPost p = iterator.next();
			if (ids.contains(p.remoteId)) {
				iterator.remove();
			}
		}

		postListAdapter.notifyDataSetChanged();
		onPostsLoaded(true);
	}

	private void registerReceivers() {
		PostJobUploadService.start(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldato.dududiary.action_post_job_succeed");
		intentFilter.addAction("com.aldato.dududiary.action_post_job_failed");
		intentFilter.addAction("com.aldato.dududiary.action_post_job_started");
		intentFilter.addAction("com.aldato.dududiary.action_post_job_updated");

		// Post job actions arrive through the local broadcast manager, while the refresh action is
		// a regular broadcast; onDestroy unregisters each from the matching source.
		LocalBroadcastManager.getInstance(this).registerReceiver(postJobReceiver, intentFilter);

		IntentFilter refreshIntentFilter = new IntentFilter();
		refreshIntentFilter.addAction("com.aldato.dududiary.action_refresh_socialstream");
		registerReceiver(refreshReceiver, refreshIntentFilter);
	}

	private void setupViews() {
		postListView.setOnScrollListener(new ScrollListener());
		setTitle(getString(R.string.title_activity_social_stream) + " - " + classRecord.name);

		statusMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SocialStreamActivity.this, PostJobsListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		updateNotificationBadge();

		Intent intent = new Intent(this, PostJobUploadService.class);
		// Pairs with the unbind in onStop; BIND_AUTO_CREATE creates the service if it is not
		// running.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public String getScreenName() {
		return CIRCLE_NAME;
	}

	@Override
	public void onStop() {
		// The flag and reference are cleared here because onServiceDisconnected is not called for
		// an explicit unbind.
		unbindService(serviceConnection);
		serviceBound = false;
		uploadService = null;
		super.onStop();
	}

	/**
	 * Does nothing until onCreateOptionsMenu has built badgeView; once the newest notification is
	 * unread, the badge shows the total notification count.
	 */
	private void updateNotificationBadge() {
		if (badgeView != null) {
			if (hasUnreadNotifications()) {
				MobclickAgent.onEvent(this, "Show_Notification");
				badgeView.setText(notifications.size() + "");
				badgeView.setVisibility(View.VISIBLE);
			}
			else {
				badgeView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_social_stream, menu);
		final MenuItem notificationItem = menu.findItem(R.id.action_notifications);
		FrameLayout layout = null;

		// An action view replaces the item's normal button, so a plain ImageButton with the item's
		// icon is built, with a badge TextView over its right edge in a FrameLayout, and its click
		// is routed back to onOptionsItemSelected by hand.
		ImageButton button = new ImageButton(this, null, R.attr.actionButtonStyle);
		button.setImageDrawable(notificationItem.getIcon());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelected(notificationItem);
			}
		});

		layout = new FrameLayout(this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button);
		// The button only has FrameLayout params after addView, so the margins are set on the
		// params the parent assigned.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
		params.rightMargin = 10;
		params.leftMargin = 10;
		button.setLayoutParams(params);

		badgeView = new TextView(this);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setBackgroundResource(R.drawable.icon_red_badge_sm);
		badgeView.setTextSize(10.f);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		params.rightMargin = 10;
		badgeView.setLayoutParams(params);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setTypeface(null, Typeface.BOLD);
		layout.addView(badgeView);

		updateNotificationBadge();

		notificationItem.setActionView(layout);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
			case R.id.action_notifications:
				if (hasUnreadNotifications()) {
					MobclickAgent.onEvent(this, "Click_Notification");
				}

				Intent notificationIntent = new Intent(this, NotificationListActivity.class);
				notificationIntent.putExtra("extras_key_class", classRecord);
				notificationIntent.putExtra("extras_key_notifications", notifications);
				// Started for a result so deletions made in the notification list come back
				// through onActivityResult.
				startActivityForResult(notificationIntent, REQUEST_CODE);

				// Records the newest notification's updatedAt as seen, so hasUnreadNotifications
				// stays false until a newer one arrives.
				if (notifications.size() > 0) {
					SettingsStore.setLastSeenNotification(this, notifications.get(0).updatedAt);
				}

				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	/**
	 * Fetches posts newer than the first one and inserts them at the top; with an empty list there
	 * is no from_id to send, so it falls back to loadPosts.
	 */
	protected synchronized void showShareProgress() {
		if (isLoadingFlag) return;

		showLoading();

		if (posts.size() > 0) {
			isLoadingFlag = true;
			DDPost newestPost = posts.get(0);
			Map<String, String> params = new HashMap<String, String>();
			params.put("from_id", String.valueOf(newestPost.remoteId));
			params.put("as_role", DDUserProfile.currentRole(this));

			ApiClient.getService(this).getClassPosts(
					classRecord.remoteId,
					params,
					new Callback() {

						@Override
						public void failure(RetrofitError error) {
							onPostsLoaded(false);
							isLoadingFlag = false;
						}

						@Override
						public void success(Object posts, Response response) {
							onPostsFetched((DDPosts) posts, response);
						}

						public void onPostsFetched(final DDPosts posts, Response response) {
							// Inserting at index 0 keeps the new page ahead of every existing
							// post.
							SocialStreamActivity.this.posts.addAll(0, posts.posts);
							postListAdapter.notifyDataSetChanged();
							onPostsLoaded(true);
							isLoadingFlag = false;
						}
					});
		}
		else {
			loadPosts();
		}
	}

	/**
	 * Fetches the page older than the last post through to_id, or the first page when the list is
	 * empty.
	 */
	@Override
	protected synchronized void loadPosts() {
		if (isLoadingFlag) return;

		isLoadingFlag = true;
		showLoading();

		DDPost oldestPost = null;
		if (posts.size() > 0) {
			oldestPost = posts.get(posts.size() - 1);
		}

		Map<String, String> params = new HashMap<String, String>();

		if (oldestPost != null) {
			params.put("to_id", String.valueOf(oldestPost.remoteId));
		}

		params.put("as_role", DDUserProfile.currentRole(this));

		ApiClient.getService(SocialStreamActivity.this).getClassPosts(classRecord.remoteId, params,
				new Callback() {

					@Override
					public void failure(RetrofitError error) {
						onPostsLoaded(false);
						isLoadingFlag = false;
					}

					@Override
					public void success(Object posts, Response response) {
						onPostsFetched((DDPosts) posts, response);
					}

					public void onPostsFetched(final DDPosts posts, Response response) {
						SocialStreamActivity.this.posts.addAll(posts.posts);
						postListAdapter.notifyDataSetChanged();
						onPostsLoaded(true);

						// An empty page means no older posts remain, and reachedEnd then blocks
						// further loads started by scrolling.
						if (posts.posts.size() == 0) {
							reachedEnd = true;
						}

						isLoadingFlag = false;
					}
				});
	}

	@Override
	public void onRefresh() {
		// loaded acts as a debounce, so more pulls within the window are ignored; after 3000 ms
		// the spinner stops and newer posts are fetched.
		if (loaded) return;

		loaded = true;
		Handler postHandler = new Handler();
		postHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);

				showShareProgress();

				loaded = false;
			}
		}, 3000);
	}

	protected void loadNotifications() {
		ApiClient.getClassNotifications(this, classRecord).setCallback(
				new FutureCallback<JsonArray>() {

					@Override
					public void onCompleted(Exception e, JsonArray jsonArray) {
						if (e == null) {
							Log.i(TAG2, "got jsonArray: size? " + jsonArray.size());
							// Replaces the static list instead of filling it, so a reference taken
							// earlier through getNotifications keeps the old list; on error the
							// badge is left unchanged.
							notifications = ApiClient.parseJsonArray(jsonArray, DDNotification.class);
							updateNotificationBadge();
						}
					}
				});
	}

	private boolean hasUnreadNotifications() {
		if (notifications.size() > 0) {
			Date newestNotification = notifications.get(0).updatedAt;
			Date lastSeen = SettingsStore.getLastSeenNotification(this);

			// Counts as unread when either date is missing, otherwise only when the newest
			// updatedAt is after the last seen date; an empty list is never unread.
			return newestNotification != null && lastSeen != null ? newestNotification
					.after(lastSeen) : true;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(postJobReceiver);
		unregisterReceiver(refreshReceiver);

		super.onDestroy();
	}

	@Override
	public void onPostRemoved(final DDPost post) {
		posts.remove(post);
		postListAdapter.notifyDataSetChanged();
		onPostsLoaded(true);
	}

	@Override
	public void onSetPrivate(int position) {

	}

	@Override
	public void onModify(int position) {

	}

	@Override
	public void onPostLongPress(final int position) {

	}

	private class RefreshReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			showShareProgress();
		}
	}

	private class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next older page only when scrolling stops with the last row visible; the
			// isLoadingFlag check in loadPosts drops repeats.
			if (reachedEnd) return;

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					loadPosts();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {}

	}

	/**
	 * Returns the live static list, not a copy, and a later notification load may replace it.
	 */
	public static ArrayList<DDNotification> getNotifications() {
		return notifications;
	}
}
