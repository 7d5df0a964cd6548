/*
 * Shows a student's published monthly notes for one class as a list, loading them from the REST
 * service for a year and a zero-based month. In summary mode the date comes from the hosting
 * StudentSummaryActivity. onViewCreated and onHiddenChanged call updateDataIfNecessary, which on a
 * change runs dateChanged to update the adapter and the title, then calls loadNotes. Each request
 * captures its own year and month, and its callback drops the result if the fields have moved on,
 * so only the latest month fills the shared mSummaryNotes list. Analytics page tracking is paired
 * across onResume and onPause.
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
import com.aldato.dududiary.activities.adapters.CheckNoteFragmentFeedListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MNoteListFragment extends Fragment {
    private SummaryStickyListView mListView;
    private CheckNoteFragmentFeedListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter must
     * be notified after each change.
     */
    private ArrayList<DDNoteContent> mSummaryNotes;
    private boolean mIsParent;

    private int mCurrentYear;
    /**
     * Zero-based month, 0 to 11; it is sent to the service and shown in the title as month plus
     * one, so 0 requests month 1.
     */
    private int mCurrentMonth;

    private ProgressBar mLoadingView;
    private LinearLayout mBlankView;
    private SummaryStickyListView.StickyScrollCallback mScrollCallback;

    private DDStudent mStudent;
    private DDClassRecord mClassRecord;

    /**
     * When false, updateDataIfNecessary does nothing, so the fragment never starts a load by
     * itself.
     */
    private boolean mIsSummary;


    /**
     * Returns a new instance of this fragment.
     */
    public static MNoteListFragment newInstance() {
        MNoteListFragment f = new MNoteListFragment();
        return f;
    }

    public MNoteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected here: setTitle and loadNotes read mStudent and mClassRecord,
        // which are only set in this block.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mCurrentMonth = bundle.getInt("mCurrentMonth");
            mCurrentYear = bundle.getInt("mCurrentYear");
            mStudent = Parcels.unwrap(bundle.getParcelable("mStudent"));
            mClassRecord = (DDClassRecord) bundle.getSerializable("mClassRecord");
            mIsParent = bundle.getBoolean("isParent", false);
            mIsSummary = bundle.getBoolean("isSummary", false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        String pageName = getPageName();
        // A null page name skips tracking, and onPause checks the same way, so every start has a
        // matching end.
        if (pageName != null) MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (pageName != null) MobclickAgent.onPageEnd(pageName);
    }

    private void setTitle() {
        // Example: month 2 gives the student's full name followed by 3 and the fixed suffix.
        String title = mStudent.fullName + (mCurrentMonth + 1) + "月印象";

        getActivity().setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checknote, container, false);
        mListView = (SummaryStickyListView) v.findViewById(android.R.id.list);

        mLoadingView = (ProgressBar) v.findViewById(R.id.loading_spinner);
        mBlankView = (LinearLayout) v.findViewById(R.id.blankview);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBlankView.setVisibility(View.GONE);
        mSummaryNotes = new ArrayList<DDNoteContent>();
        // The adapter receives the date from the arguments before the fields are reset below.
        mAdapter = new CheckNoteFragmentFeedListAdapter(getActivity(), mSummaryNotes, mCurrentYear, mCurrentMonth, mIsSummary, mStudent);
        initListView();
        //在init adapter之后初始化为无效值,防止切换的时候不更新
        if (mIsSummary) {
            mCurrentMonth = -1;
            mCurrentYear = -1;
        }
        updateDataIfNecessary();

    }

    /**
     * Must be set before onViewCreated, because initListView passes the callback to the list view
     * only once.
     */
    public void setListViewScrollCallback(SummaryStickyListView.StickyScrollCallback callback)  {
        this.mScrollCallback = callback;
    }

    private void initListView() {
        mListView.setAdapter(mAdapter);
        // The list stays hidden while loading; finishLoading brings it back.
        mListView.setVisibility(View.GONE);
        mListView.setStickyScrollCallback(mScrollCallback);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The date is re-checked only when the fragment becomes visible, so a month change made
        // while it was hidden is picked up on return.
        if (!hidden) {
            updateDataIfNecessary();
        }
    }

    public void updateDataIfNecessary() {
        if (mIsSummary) {
            // The casts assume the host is a StudentSummaryActivity whenever summary mode is on.
            int activityYear = ((StudentSummaryActivity) getActivity()).getCurrentYear();
            int activityMonth = ((StudentSummaryActivity) getActivity()).getCurrentMonth();
            // After the -1 reset in onViewCreated or a failed load, this comparison differs for
            // any real date, which forces a reload.
            if (activityYear != mCurrentYear || activityMonth != mCurrentMonth) {
                dateChanged(activityYear, activityMonth);
            }
        }

    }

    private void dateChanged(int year, int month) {
        mCurrentYear = year;
        mCurrentMonth = month; //0-11
        mAdapter.setNoteTime(mCurrentYear, mCurrentMonth);
        setTitle();
        loadNotes(mCurrentYear, mCurrentMonth);
    }

    private void loadNotes(final int currentYear, final int currentMonth) {
        // The list is cleared here and the adapter is notified at once.
        mSummaryNotes.clear();
        mAdapter.notifyDataSetChanged();
        mLoadingView.setVisibility(View.VISIBLE);
        // The service takes a one-based month, hence currentMonth + 1.
        DDApiClient.getRestService(getActivity()).studentMonthlyNotesInClass(mClassRecord.remoteId, mStudent.remoteId, currentYear, currentMonth + 1,
                new Callback<List<DDNoteContent>>() {
                    @Override
                    public void success(List<DDNoteContent> ddNoteContents, Response response) {
                        // Stale reply check: if the user moved from March to April before March's
                        // reply arrived, mCurrentMonth is already April and this reply is ignored.
                        if (currentYear != mCurrentYear || currentMonth != mCurrentMonth) {
                            return;
                        }
                        mSummaryNotes.clear();
                        ArrayList<DDNoteContent> notesCheck = new ArrayList<DDNoteContent>();
                        // The blank view appears both for an empty reply and for one with no
                        // published notes; unpublished notes are never added to the list.
                        if (ddNoteContents.size() == 0) {
                            mBlankView.setVisibility(View.VISIBLE);
                        } else {
                            for (DDNoteContent d : ddNoteContents) {
                                if (d.published) notesCheck.add(d);
                            }
                            if (notesCheck.size() == 0) {
                                mBlankView.setVisibility(View.VISIBLE);
                            } else {
                                mBlankView.setVisibility(View.GONE);
                            }
                        }
                        // With exactly two notes, the teacher-written one goes first. For [parent
                        // note with teacherId 0, teacher note] the order becomes [teacher,
                        // parent]. Any other count keeps the server order.
                        if (notesCheck.size() == 2) {
                            if (notesCheck.get(0).teacherId > 0) {
                                //老师写在前面
                                mSummaryNotes.add(notesCheck.get(0));
                                mSummaryNotes.add(notesCheck.get(1));
                            } else {
                                //家长写在前面的转换下
                                mSummaryNotes.add(notesCheck.get(1));
                                mSummaryNotes.add(notesCheck.get(0));
                            }
                        } else {
                            mSummaryNotes.addAll(notesCheck);
                        }
                        mAdapter.notifyDataSetChanged();
                        finishLoading();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Same stale check as in success, so an old failure cannot reset the state
                        // of the month now shown.
                        if (currentYear != mCurrentYear || currentMonth != mCurrentMonth) {
                            return;
                        }
                        // The year is forgotten so the next refresh retries the month, and the empty
                        // list is shown.
                        mCurrentYear = -1;
                        finishLoading();
                        DDUtils.showLoadFailedError(getActivity());
                    }
                });
    }

    /**
     * Called on both success and failure to end the loading state begun in loadNotes, passing the
     * list and the spinner to ViewUtils.crossfade.
     */
    private void finishLoading() {
        ViewUtils.crossfade(mListView, mLoadingView);
    }

    /**
     * Fixed analytics page name used by onResume and onPause; because it is protected, a subclass
     * can replace it or return null to turn tracking off.
     */
    protected String getPageName() {
        return "养成效果-月度评语";
    }

}
