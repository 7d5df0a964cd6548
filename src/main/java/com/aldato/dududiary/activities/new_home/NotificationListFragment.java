/*
 * Shows the unread notifications of either a class or a student, chosen by whether the class
 * record is non-null, and lets the user mark them read. onCreate reads both arguments, binds the
 * adapter to the notifications list and starts loadNotifications, whose callbacks replace the list
 * contents. Clicking an item sends a mark-read request and hands the item to the host's
 * NotificationSelectListener. With a class, a menu entry opens a confirmation dialog whose buttons
 * reach markAllRead or dismiss through small listener classes and static bridge methods, and a
 * successful clear reloads the list.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.NotificationFeedAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationListFragment extends ListFragment {

    private NotificationFeedAdapter adapter;
    /**
     * Handed to the adapter at construction and only changed in place with clear and addAll, so
     * the field is never reassigned.
     */
    private ArrayList<DDNotification> notifications = new ArrayList<>();
    private NotificationSelectListener listener;

    /**
     * A non-null classRecord selects the class endpoint and the clear-unread menu. Otherwise
     * student must be non-null, because its remoteId is read.
     */
    private DDClassRecord classRecord;
    private DDStudent student;

    /**
     * Either argument may be null. Each goes into the bundle under its own key, and onCreate reads
     * them back.
     */
    public static NotificationListFragment newInstance(DDClassRecord classRecord, DDStudent student) {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle args = new Bundle();
        args.putSerializable("extras_key_class", classRecord);
        args.putSerializable("extras_key_student", student);
        fragment.setArguments(args);
        return fragment;
    }

    public NotificationListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            classRecord = (DDClassRecord) getArguments().getSerializable("extras_key_class");
            student = (DDStudent) getArguments().getSerializable("extras_key_student");
        }
        // classRecord can be null here when only a student was given.
        adapter = new NotificationFeedAdapter(getActivity(), notifications, classRecord);
        setListAdapter(adapter);
        loadNotifications();
    }

    /**
     * Failure leaves the list unchanged and shows it with a load-failed text instead of the
     * progress state.
     */
    private void loadNotifications() {
        Callback<ArrayList<DDNotification>> callback = new Callback<ArrayList<DDNotification>>() {
            @Override
            public void success(ArrayList<DDNotification> notificationsList, Response response) {
                notifications.clear();
                notifications.addAll(notificationsList);
                adapter.notifyDataSetChanged();
                try {
                    setListShown(true);
                } catch (IllegalStateException e) {
                    // list content not created yet
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try {
                    setEmptyText(getString(R.string.failed_to_load));
                    setListShown(true);
                } catch (IllegalStateException e) {
                    // list content not created yet
                    e.printStackTrace();
                }
            }
        };
        // A null classRecord means student mode, where student.remoteId is read, so one of the two
        // arguments must be set.
        if (null != classRecord) {
            ApiClient.getService(getActivity()).getUnreadClassNotifications(classRecord.remoteId, callback);
        } else {
            ApiClient.getService(getActivity()).getUnreadStudentNotifications(student.remoteId, callback);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setEmptyText("没有未读消息");
        // The list starts in the progress state, and either load callback switches it to shown.
        setListShownNoAnimation(false);
        getListView().setDivider(new ColorDrawable(Color.parseColor("#D9DFEB")));
        getListView().setDividerHeight(DDUtils.dpToPx(getActivity(), 1));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The create item is hidden only when it is already present in the menu.
        if (menu.findItem(R.id.action_create_notification) != null) {
            menu.findItem(R.id.action_create_notification).setVisible(false);
        }
        // Clearing unread messages is sent per class, so it is offered only with a class.
        if (classRecord != null) {
            inflater.inflate(R.menu.menu_clear_unread_messages, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The positive button captures the role and activity at this moment. The negative button
        // only dismisses the dialog through ConfirmDialogCancelListener.
        if (i == R.id.clear_unread_notifs) {
            FragmentActivity activity = getActivity();
            String role = DDUserProfile.currentRole(activity);

            final DDAlertDialog dialog = new DDAlertDialog(activity);
            dialog.setTitle("清除未读消息")
                    .setMessage("是否将消息全部设为已读?")
                    .setPositiveButton(android.R.string.ok,
                            MarkAllReadClickListener.create(this, role, activity))
                    .setNegativeButton(android.R.string.cancel, ConfirmDialogCancelListener.create(dialog))
                    .show();
        }
        // The super result is returned even when the item was handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the clear request for the current class and role. It needs a non-null classRecord,
     * which holds because the menu entry exists only with a class. On success it shows a toast and
     * reloads the unread list; on failure it only shows a toast.
     */
    private void markAllRead(String role, final Activity activity, View view) {
        ApiClient.getService(getActivity()).clearUnreadNotifications(role, classRecord.remoteId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                onAllMarkedRead(jsonObject, response);
            }

            public void onAllMarkedRead(JsonObject jsonObject, Response response) {
                Toast.makeText(activity, "清除未读信息成功!", Toast.LENGTH_SHORT).show();
                NotificationListFragment.this.loadNotifications();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static so that ConfirmDialogCancelListener can call it without a fragment reference.
     */
    static void dismissDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NotificationSelectListener, or attaching fails with
            // a ClassCastException.
            listener = (NotificationSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null after detach, which onListItemClick checks before notifying.
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A mark-read request is sent on every click, even for items already read, before the
        // selection is passed on.
        DDNotification notification = notifications.get(position);
        FutureCallback callback = MarkNotificationReadCallback.create(this, notification);
        ApiClient.markNotificationRead(getActivity(), notification, false).setCallback(callback);
        if (listener != null) {
            listener.onNotificationSelected(notifications.get(position));
        }
    }

    /**
     * Sets unread to false and refreshes the rows whatever the exception is, so the item shows as
     * read locally even when the request failed.
     */
    private void markNotificationRead(DDNotification notification, Exception exception, JsonObject jsonObject) {
        notification.unread = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Static bridge that lets MarkNotificationReadCallback reach the private markNotificationRead.
     */
    static void onMarkReadResult(NotificationListFragment fragment, DDNotification notification, Exception exception, JsonObject jsonObject) {
        fragment.markNotificationRead(notification, exception, jsonObject);
    }

    /**
     * Static bridge that lets MarkAllReadClickListener reach the private markAllRead.
     */
    static void onMarkAllReadClick(NotificationListFragment fragment, String role, Activity activity, View view) {
        fragment.markAllRead(role, activity, view);
    }

    /**
     * Implemented by the host activity, which receives each clicked notification.
     */
    public interface NotificationSelectListener {
        void onNotificationSelected(DDNotification notification);
    }
}
