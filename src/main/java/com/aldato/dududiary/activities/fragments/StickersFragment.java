/*
 * Shows a student's sticker points for the month selected in the host StudentSummaryActivity. Each
 * time the view is created or the fragment is shown again, reloadIfMonthChanged compares that
 * month with the last one loaded. If they differ, loadMonth formats the month's first day, and
 * loadStickers fetches the teacher points and then the parent points into two lists behind a
 * PointRecordAdapter. A serial number discards responses from loads that a newer load has
 * replaced.
 */
package com.aldato.dududiary.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.StudentSummaryActivity;
import com.aldato.dududiary.activities.adapters.PointRecordAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.parceler.Parcels;

public class StickersFragment extends BaseAnalyticsFragment {

    /**
     * The keys written here are the ones onCreate reads back; the student is wrapped with
     * Parceler, and the class is stored as Serializable.
     */
    public static StickersFragment newInstance(DDClassRecord cls, DDStudent student) {
        StickersFragment fragment = new StickersFragment();
        Bundle args = new Bundle();
        args.putSerializable("extras_key_class", cls);
        args.putParcelable("extras_key_student", Parcels.wrap(student));
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(android.R.id.list) SummaryStickyListView mListView;
    @Bind(R.id.loading_spinner) ProgressBar mLoadingView;

    private DDClassRecord classRecord;
    private DDStudent student;

    private String TAG = "StickerFragment";

    private ArrayList<DDPointRecord> points;
    private ArrayList<DDPointRecord> stickerPoints;
    private PointRecordAdapter adapter;

    /**
     * Month last loaded. Both fields start at 0, and a failed teacher request resets them to 0 so
     * the next check fetches again.
     */
    private int year, month;
    /**
     * Incremented by each loadStickers call; callbacks whose captured value no longer matches
     * belong to an outdated load and return early.
     */
    private int requestSerial;

    private SummaryStickyListView.StickyScrollCallback stickyScrollCallback;

    @Override
    public String getPageName() {
        return "宝贝档案-贴纸";
    }

    public StickersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classRecord = (DDClassRecord) getArguments().getSerializable("extras_key_class");
            student = Parcels.unwrap(getArguments().getParcelable("extras_key_student"));
        }

        this.points = new ArrayList<DDPointRecord>();
        this.stickerPoints = new ArrayList<DDPointRecord>();
    }

    /**
     * Only stored here; it reaches the list in onViewCreated, so it must be set before the view is
     * created to take effect.
     */
    public void setStickyScrollCallback(SummaryStickyListView.StickyScrollCallback callback) {
        stickyScrollCallback = callback;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadIfMonthChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_stickers, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setStickyScrollCallback(stickyScrollCallback);
        // The adapter is built over this fragment's points and stickerPoints lists, which later
        // loads clear and refill in place.
        adapter = new PointRecordAdapter(getActivity(), points, stickerPoints);
        mListView.setAdapter(adapter);
        // The spinner starts hidden; loadStickers shows it when a fetch begins.
        mLoadingView.setVisibility(View.GONE);

        reloadIfMonthChanged();
    }

    /**
     * year and month are recorded before the request, so a later check for the same month does not
     * fetch again, unless the teacher request failed.
     */
    private void loadMonth(int year, int month) {
        this.year = year;
        this.month = month;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so month 2 formats as MM 03, and the day is set to 1 to
        // give the month's first day.
        calendar.set(year, month, 1);

        String month_first_day = sdf.format(calendar.getTime());

        loadStickers(month_first_day);


    }

    private void loadStickers(final String month_first_day) {
        final int request = ++requestSerial;
        // Emptying both lists and notifying the adapter removes the old month's rows while the
        // spinner is shown.
        points.clear();
        stickerPoints.clear();
        mListView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setAlpha(1.0f);
        adapter.notifyDataSetChanged();

        ApiClient.getStudentPointsForTeacher(getActivity(), classRecord, student, month_first_day).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // A later load has started, so this response is dropped without touching the lists
                // or views.
                if (request != requestSerial) return;
                if (e == null) {
                    ArrayList<DDPointRecord> tempPoints = ApiClient.parseJsonField(jsonObject, "points", DDPointRecord.class);

                    // Teacher points are added now, but the adapter is notified only after the
                    // parent response succeeds.
                    points.addAll(tempPoints);

                    // The parent request starts only after the teacher request succeeds. On a
                    // teacher error this request does not run; the list is shown and the month
                    // cleared so it can be loaded again.
                    ApiClient.getStudentPointsForParent(getActivity(), classRecord, student, month_first_day).setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject jsonObject) {
                            if (request != requestSerial) return;
                            // The loading state ends whether or not the parent request succeeded.
                            ViewUtils.crossfade(mListView, mLoadingView);
                            if (e == null) {
                                ArrayList<DDPointRecord> tempPoints = ApiClient.parseJsonField(jsonObject, "points", DDPointRecord.class);
                                stickerPoints.addAll(tempPoints);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                } else {
                    // Ends the loading state with whatever the lists hold, which after the clear
                    // above is nothing.
                    ViewUtils.crossfade(mListView, mLoadingView);
                    StickersFragment.this.year = 0;
                    StickersFragment.this.month = 0;
                }
            }
        });

    }

    public void reloadIfMonthChanged() {
        // Assumes the host is a StudentSummaryActivity; any other host fails this cast.
        int currentYear = ((StudentSummaryActivity)getActivity()).getCurrentYear();
        int currentMonth = ((StudentSummaryActivity)getActivity()).getCurrentMonth();

        // Example: if month 4 was loaded last and the current month is 5, a load starts; the same
        // year and month does nothing.
        if (currentYear != this.year || currentMonth != this.month) {
            this.loadMonth(currentYear, currentMonth);
        }
    }
}
