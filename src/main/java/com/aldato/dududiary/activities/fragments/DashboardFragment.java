/*
 * Shows a dashboard of four image-button cells for one class and reports each click to the host
 * activity, passing the cell's enum tag and the class record; the host must implement
 * OnDashboardCellListener. The notification badge follows a per-class count cached in
 * CurrentSelection. A count of -1 triggers a server request for the unread count, which is then
 * cached and displayed; a cached 0 hides the badge, and any other value shows it. After a click,
 * the button is disabled for 300 ms through a main-looper Handler so that a quick second tap is
 * ignored.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DashboardFragment extends BaseAnalyticsFragment implements View.OnClickListener {
    private OnDashboardCellListener listener;
    private DDClassRecord classRecord;
    private View newBadge;
    /**
     * Created in onAttach on the activity's main looper; onClick uses it to re-enable buttons.
     */
    private Handler handler;

    public static DashboardFragment newInstance(DDClassRecord classRecord) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable("extras_key_class", classRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.classRecord = (DDClassRecord) getArguments().getSerializable("extras_key_class");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dashboardView = inflater.inflate(R.layout.fragment_dashboard,
                container, false);

        // Setup listeners
        ImageButton classCircleBtn = (ImageButton) dashboardView
                .findViewById(R.id.cell_class_circle_btn);
        ImageButton recordBtn = (ImageButton) dashboardView
                .findViewById(R.id.cell_record_btn);
        ImageButton notificationBtn = (ImageButton) dashboardView
                .findViewById(R.id.cell_notification_btn);
        ImageButton childSummaryBtn = (ImageButton) dashboardView
                .findViewById(R.id.cell_child_summary_btn);

        classCircleBtn.setOnClickListener(this);
        // The tag carries the enum value that onClick casts back and passes to the listener, so
        // every clickable cell needs one.
        classCircleBtn.setTag(DashboardCell.ClassCircle);
        recordBtn.setOnClickListener(this);
        recordBtn.setTag(DashboardCell.Record);
        notificationBtn.setOnClickListener(this);
        notificationBtn.setTag(DashboardCell.Notification);
        childSummaryBtn.setOnClickListener(this);
        childSummaryBtn.setTag(DashboardCell.StudentSummary);

        newBadge = dashboardView.findViewById(R.id.notification_new_badge);
        Map<String, String> options = new HashMap<>();

        options.put("as_role", DDUserProfile.currentRole(getActivity()));

        // Only a count of -1 from CurrentSelection triggers a network request; any other cached
        // value is shown directly without contacting the server.
        if (CurrentSelection.getRecordCount(classRecord) == -1) {
            // Get new notification count
            ApiClient.getService(getActivity()).getUnreadNotificationCount(classRecord.remoteId,
                    SettingsStore.getLastReadNotificationId(getActivity(), classRecord), options, new Callback<JsonObject>() {

                        @Override
                        public void success(JsonObject o, Response response) {
                            handleUnreadCount(o, response);
                        }

                        public void handleUnreadCount(JsonObject json, Response response) {
                            // A response without unread_count leaves both the cache and the badge
                            // unchanged.
                            if (json.has("unread_count")
                                    ) {
                                int newCount = json.get("unread_count")
                                        .getAsInt();
                                // Caching the count means later dashboard views for this class
                                // skip the request; for example, a count of 3 is stored and the
                                // badge is shown.
                                CurrentSelection.setRecordCount(classRecord, newCount);
                                if (newCount > 0) {
                                    newBadge.setVisibility(View.VISIBLE);
                                } else {
                                    newBadge.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        } else if (CurrentSelection.getRecordCount(classRecord) == 0){
            newBadge.setVisibility(View.INVISIBLE);
        } else {
            newBadge.setVisibility(View.VISIBLE);
        }

        return dashboardView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (OnDashboardCellListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        this.handler = new Handler(activity.getMainLooper());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is released on detach, and onAttach sets it again on the next attach.
        listener = null;
    }


    @Override
    public void onClick(final View view) {
        // The view is disabled before dispatch, so taps that arrive while the listener runs are
        // ignored until the delayed re-enable.
        view.setEnabled(false);
        listener.onCellClicked((DashboardCell) view.getTag(), this.classRecord);
        if (view.getId() == R.id.cell_notification_btn) {
            // Opening notifications hides the badge locally, but the cached count in
            // CurrentSelection is not changed here.
            newBadge.setVisibility(View.INVISIBLE);
        }
        // After 300 ms the same view is enabled again; the Runnable holds on to the view until
        // then.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                view.setEnabled(true);
            }
        }, 300);
    }

    public DDClassRecord getClassRecord() {
        return classRecord;
    }

    /**
     * These values are used as view tags and passed to onCellClicked to identify which of the four
     * cells was pressed.
     */
    public enum DashboardCell {
        ClassCircle, Record, Notification, StudentSummary
    }

    public interface OnDashboardCellListener {
        public void onCellClicked(DashboardCell cellName, DDClassRecord selectedClassRecord);
    }

}
