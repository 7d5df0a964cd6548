/*
 * Shows a student's published monthly notes for the year and month selected in the hosting
 * StudentSummaryActivity. onCreate fills the month, year, student, class record and flags from the
 * arguments. onViewCreated builds the adapter over a shared notes list. In summary mode
 * refreshIfChanged compares the host's selection with the fragment's own year and month, and calls
 * setYearMonth and loadNotes only when they differ. The network callback drops answers for a
 * period no longer selected, fills the list with published notes and crossfades the spinner to the
 * list. onResume sets the title and starts analytics page tracking, which onPause ends.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.StudentSummaryActivity;
import com.aldato.dududiary.activities.adapters.NoteFeedAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MonthlyNoteListFragment extends Fragment
{
    private NoteFeedAdapter adapter;
    private boolean isParent;
    private DDClassRecord classRecord;
    /**
     * The same list instance is handed to the adapter in onViewCreated and afterwards only cleared
     * and refilled, never reassigned.
     */
    private ArrayList<DDNoteContent> notes;
    private SummaryStickyListView listView;
    private ProgressBar loadingSpinner;
    /**
     * Zero-based month, as the +1 in the title and in the request show. A value of -1 in year or
     * month marks the period as not loaded.
     */
    private int year;
    private int month;
    private DDStudent student;

    private boolean isSummary;
    private LinearLayout blankView;

    /**
     * Must be set before onViewCreated, because setupListView passes it to the list only once.
     */
    private SummaryStickyListView.StickyScrollCallback stickyScrollCallback;
    public static MonthlyNoteListFragment newInstance()
    {
        return new MonthlyNoteListFragment();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if(getArguments() != null)
        {
            Bundle args = getArguments();
            // Keys missing from the bundle give 0 for these ints.
            month = args.getInt("mCurrentMonth");
            year = args.getInt("mCurrentYear");
            student = Parcels.unwrap(args.getParcelable("mStudent"));
            classRecord = (DDClassRecord) args.getSerializable("mClassRecord");
            isParent = args.getBoolean("isParent", false);
            isSummary = args.getBoolean("isSummary", false);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateTitle();
        String pageName = getAnalyticsPageName();
        if(pageName != null)
        {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        String pageName = getAnalyticsPageName();
        if(pageName != null)
        {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    private void updateTitle()
    {
        // Month 2 is shown as 3, since the field is zero-based.
        String title = student.fullName + (month + 1) + "月印象";
        getActivity().setTitle(title);
    }

    protected String getAnalyticsPageName()
    {
        return "宝贝档案-月度评语";
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_checknote, viewgroup, false);
        listView = (SummaryStickyListView)view.findViewById(android.R.id.list);
        loadingSpinner = (ProgressBar)view.findViewById(R.id.loading_spinner);
        blankView = (LinearLayout)view.findViewById(R.id.blankview);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        blankView.setVisibility(View.GONE);
        notes = new ArrayList<>();
        adapter = new NoteFeedAdapter(getActivity(), notes, year, month, isSummary, student);
        setupListView();
        // In summary mode year and month are reset to -1 after the adapter was built with the
        // argument values. The following refreshIfChanged then loads unless the host also reports
        // -1 for both.
        if(isSummary)
        {
            month = -1;
            year = -1;
        }
        // Outside summary mode refreshIfChanged does nothing, so no notes are ever requested and
        // the list stays empty.
        refreshIfChanged();
    }

    public void setStickyScrollCallback(SummaryStickyListView.StickyScrollCallback stickyScrollCallback) {
        this.stickyScrollCallback = stickyScrollCallback;
    }

    private void setupListView()
    {
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        listView.setStickyScrollCallback(stickyScrollCallback);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Showing a hidden fragment re-checks the host's selection, which picks up a month changed
        // while the fragment was hidden.
        super.onHiddenChanged(hidden);
        if(!hidden)
            refreshIfChanged();
    }

    public void refreshIfChanged()
    {
        if(isSummary)
        {
            // The host is cast to StudentSummaryActivity, so summary mode needs that activity.
            int y = ((StudentSummaryActivity)getActivity()).getCurrentYear();
            int m = ((StudentSummaryActivity)getActivity()).getCurrentMonth();
            if(y != year || m != month)
                setYearMonth(y, m);
        }
    }

    private void setYearMonth(int y, int m)
    {
        year = y;
        month = m;
        // The fields are set before the request so that the callback can compare them with the
        // values it captured.
        adapter.setDimensions(year, month);
        loadNotes(year, month);
    }

    private void loadNotes(final int year, final int month)
    {
        // The list is emptied and the adapter notified before the request; the notes are added
        // when the response arrives.
        notes.clear();
        adapter.notifyDataSetChanged();
        loadingSpinner.setAlpha(1.0F);
        loadingSpinner.setVisibility(View.VISIBLE);
        // The request gets month + 1, so a zero-based 4 is sent as 5.
        ApiClient.getService(getActivity()).getMonthlyNotes(classRecord.remoteId, student.remoteId, year, month + 1, new Callback<List<DDNoteContent>>()
        {
            @Override
            public void success(List<DDNoteContent> ddNoteContents, Response response)
            {
                handleNotes(ddNoteContents, response);
            }

            public void handleNotes(List<DDNoteContent> ddNoteContents, Response response) {
                // Here year and month are the captured parameters. If the fragment has moved on to
                // another period, this late answer is dropped so it cannot overwrite the newer
                // list.
                if (year != MonthlyNoteListFragment.this.year || month != MonthlyNoteListFragment.this.month) {
                    return;
                }
                notes.clear();
                ArrayList<DDNoteContent> published = new ArrayList<>();
                // An empty answer, or one whose notes are all unpublished, shows the blank view.
                // Unpublished notes are never listed.
                if (ddNoteContents.size() == 0) {
                    blankView.setVisibility(View.VISIBLE);
                } else {
                    for(DDNoteContent n : ddNoteContents){
                        if(n.published){
                            published.add(n);
                        }
                    }
                    if(published.size() == 0){
                        blankView.setVisibility(View.VISIBLE);
                    }else{
                        blankView.setVisibility(View.GONE);
                    }
                }
                // with two notes, the one with a teacher id comes first
                if(published.size() == 2){
                    // A teacherId above 0 on the first note keeps the order; otherwise the pair is
                    // swapped, whatever the second note's id. Any other count keeps the server's
                    // order.
                    if(published.get(0).teacherId > 0){
                        notes.add(published.get(0));
                        notes.add(published.get(1));
                    }else{
                        notes.add(published.get(1));
                        notes.add(published.get(0));
                    }
                }else{
                    notes.addAll(published);
                }
                adapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void failure(RetrofitError error) {
                if (year != MonthlyNoteListFragment.this.year || month != MonthlyNoteListFragment.this.month) {
                    return;
                }
                // The year is forgotten so the next refresh retries the month. The network error is
                // shown only while the fragment is still attached.
                MonthlyNoteListFragment.this.year = -1;
                hideLoading();
                if (getActivity() != null) {
                    DDUtils.showLoadFailedError(getActivity());
                }
            }
        });
    }

    private void hideLoading()
    {
        ViewUtils.crossfade(listView, loadingSpinner);
    }

}
