/*
 * Shows one class's notifications as a paged list fetched from the API, with the adapter chosen by
 * whether the current user is a teacher. onCreate reads the class record from the arguments,
 * builds the adapter over the notifications list, registers a local broadcast receiver and starts
 * the first load. onViewCreated then sets the empty text, divider and scroll listener.
 * loadNotifications replaces the list with the newest page, and the scroll listener appends
 * further pages, keyed by the last item's id, until an empty page sets reachedEnd. A deletion
 * broadcast reloads from the first page, and a click marks a parent's unread item read before
 * passing the item to the hosting activity.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.aldato.dududiary.activities.adapters.ClassNotificationAdapter;
import com.aldato.dududiary.activities.adapters.ParentClassNotificationAdapter;
import com.aldato.dududiary.activities.adapters.NotificationFeedListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDClassNotifications;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClassNotificationListFragment extends ListFragment {
    private ClassNotificationAdapter adapter;
    private ClassNotificationListener listener;
    /**
     * The adapter is constructed with this list, and every callback changes it in place with clear
     * or addAll and then calls notifyDataSetChanged, so the field is never reassigned.
     */
    private AbstractList<DDClassNotification> notifications = new ArrayList<>();
    /**
     * Set when a next-page request returns no items, which stops further paging until
     * loadNotifications resets it on a fresh first page.
     */
    private boolean reachedEnd = false;
    private DDClassRecord classRecord;
    /**
     * Sent as the limit parameter on both the first-page request and every next-page request.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Created with the fragment so that the registration in onCreate and the unregistration in
     * onDestroy use the same instance.
     */
    private NotificationDeletedReceiver receiver = new NotificationDeletedReceiver();
    private boolean isTeacher;

    /**
     * The class record travels in the arguments bundle under extras_key_class, which Android keeps
     * across fragment re-creation, and onCreate reads it back.
     */
    public static ClassNotificationListFragment newInstance(DDClassRecord classRecord) {
        ClassNotificationListFragment fragment = new ClassNotificationListFragment();
        Bundle args = new Bundle();
        args.putSerializable("extras_key_class", classRecord);
        fragment.setArguments(args);
        return fragment;
    }

    public ClassNotificationListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // classRecord stays null when there are no arguments, but loadNotifications reads
        // classRecord.remoteId, so a class record must be supplied, as newInstance does.
        if (getArguments() != null) {
            classRecord = (DDClassRecord) getArguments().getSerializable("extras_key_class");
        }
        // This role picks the adapter type here and also sets the as_role value sent on every
        // request.
        isTeacher = DDUserProfile.currentIsTeacher(getActivity());
        if (isTeacher) {
            adapter = new NotificationFeedListAdapter(getActivity(), notifications);
        } else {
            adapter = new ParentClassNotificationAdapter(getActivity(), notifications);
        }
        // The receiver stays registered from onCreate to onDestroy, so a deletion broadcast
        // reloads the list even while the view is gone.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter("com.aldato.dududiary.action_class_notif_deleted");
        bm.registerReceiver(receiver, filter);
        // The request is asynchronous, so its success callback runs only after this method has set
        // the adapter.
        loadNotifications();
        setListAdapter(adapter);
        // The host must be a NotificationActivity, or this cast throws a ClassCastException.
        NotificationActivity na = (NotificationActivity) getActivity();
        na.setListener(NotificationCallbackListener.create(this));
    }


    /**
     * Package-visible way for code outside the fragment to rerun the first-page load.
     */
    final void reloadNotifications() {
        loadNotifications();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        bm.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Sends no to_id, so the request asks for the first PAGE_SIZE items, and success replaces the
     * whole list; this serves as both the initial load and a full refresh.
     */
    void loadNotifications() {

        Map<String, String> params = new HashMap<>();
        params.put("limit", PAGE_SIZE + "");
        String role = isTeacher ? "teacher" : "parent";
        params.put("as_role", role);
        ApiClient.getService(getActivity()).getClassNotifications(classRecord.remoteId, params, new Callback<DDClassNotifications>() {
            @Override
            public void success(DDClassNotifications notifications, Response response) {
                // The response can arrive after the fragment has detached, and with no activity
                // the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A fresh first page means more pages may exist again, so paging is switched back
                // on.
                reachedEnd = false;
                ClassNotificationListFragment.this.notifications.clear();
                ClassNotificationListFragment.this.notifications.addAll(notifications.duduNotifications);
                // The first item of the new page is stored as the last read id for this class and
                // the class record count is reset to zero; an empty page leaves both untouched.
                if (ClassNotificationListFragment.this.notifications.size() > 0) {
                    SettingsStore.setLastReadNotificationId(getActivity(), classRecord, notifications.duduNotifications.get(0).remoteId);
                    CurrentSelection.setRecordCount(classRecord, 0);
                }
                adapter.notifyDataSetChanged();
                // setListShown throws IllegalStateException when the list content view does not
                // exist yet, so the exception is caught and only printed.
                try {
                    setListShown(true);
                } catch (IllegalStateException e) {
                    // list content not created yet
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Only an error is shown here, and the list contents and the progress state stay
                // as they were.
                DDUtils.showLoadFailedError(getActivity());
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setEmptyText("没有未读通知");
        getListView().setOnScrollListener(new NotificationScrollListener());
        getListView().setDivider(new ColorDrawable(Color.parseColor("#D9DFEB")));
        getListView().setDividerHeight(DDUtils.dpToPx(getActivity(), 1));
        // The list starts in the progress state, and the first successful load switches it to
        // shown.
        setListShownNoAnimation(false);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ClassNotificationListener, or attaching fails with
            // a ClassCastException.
            listener = (ClassNotificationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onListItemClick, which checks for null, ignores clicks after detach.
        listener = null;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != listener) {
            // position indexes the notifications list directly. Only parents mark an item read,
            // and only when it is not already read.
            final DDClassNotification notification = notifications.get(position);
            // 对只读的icon进行动态堆icon进行更新
            if (!isTeacher && !notification.isRead) {
                // The local isRead flag changes only after the server confirms. A failed request
                // is ignored and the item stays unread.
                ApiClient.getService(getActivity()).markClassNotificationRead(notification.remoteId, classRecord.remoteId, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        notification.isRead = true;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                    }
                });
            }
            // The selection is passed on at once, without waiting for the mark-read response.
            listener.onNotificationSelected(notifications.get(position));
        }
    }

    /**
     * Reloads from the first page when the deletion action arrives; the action check matches the
     * filter used at registration.
     */
    private class NotificationDeletedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getAction();
            if ("com.aldato.dududiary.action_class_notif_deleted".equals(name)) {
                loadNotifications();
            }
        }
    }

    /**
     * Drives paging: when the user stops at the bottom of the list, it requests the next page and
     * appends the result.
     */
    private class NotificationScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging runs only while reachedEnd is false, scrolling has stopped, the last row is
            // visible and the list is not empty. Example: with 10 items getCount() is 10, so
            // getLastVisiblePosition() must be 9.
            if (!reachedEnd && scrollState == SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && notifications.size() > 0) {
                // Shows the progress state while the page loads; both callbacks switch the list
                // back to shown.
                setListShown(false);
                // The remoteId of the last loaded item is sent as to_id, together with the same
                // limit and role as the first page.
                int lastNotificationId = notifications.get(notifications.size() - 1).remoteId;
                Map<String, String> params = new HashMap<>();
                params.put("to_id", lastNotificationId+"");
                params.put("limit", PAGE_SIZE + "");
                String role = isTeacher ? "teacher" : "parent";
                params.put("as_role", role);
                ApiClient.getService(getActivity()).getClassNotifications(classRecord.remoteId, params, new Callback<DDClassNotifications>() {
                    @Override
                    public void success(DDClassNotifications notifications, Response response) {
                        setListShown(true);
                        // An empty page sets reachedEnd, so later idle scrolls at the bottom send
                        // no request until loadNotifications resets it.
                        if (notifications.duduNotifications.size() > 0) {
                            ClassNotificationListFragment.this.notifications.addAll(notifications.duduNotifications);
                            adapter.notifyDataSetChanged();
                        } else {
                            reachedEnd = true;
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        DDUtils.showLoadFailedError(getActivity());
                        setListShown(true);
                    }
                });
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Implemented by the host activity, which receives the notification that was clicked.
     */
    public interface ClassNotificationListener {
        void onNotificationSelected(DDClassNotification notification);
    }
}
