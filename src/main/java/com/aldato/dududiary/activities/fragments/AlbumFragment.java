/*
 * Shows one student's photo and video posts for the month selected in the hosting
 * StudentSummaryActivity. When the view is created or the fragment becomes visible,
 * refreshSelectedMonth compares the activity's year and month with the last requested ones. If
 * they differ, loadMonth turns them into a range in epoch seconds and fetchPosts requests the
 * class posts for it. The response is filtered to media tagging the student and appended to the
 * posts list that backs the adapter, then the spinner crossfades to the list. A request serial
 * discards responses from superseded requests.
 */
package com.aldato.dududiary.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.StudentSummaryActivity;
import com.aldato.dududiary.activities.adapters.AlbumFeedListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDPhotoTag;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVideo;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlbumFragment extends BaseAnalyticsFragment {
    private static final String TAG = "AlbumFragment";

    /**
     * Both fields are read from the arguments only when arguments exist, and fetchPosts
     * dereferences both, so the fragment needs to be created through newInstance.
     */
    private DDClassRecord classRecord;
    private DDStudent student;
    private boolean isTeacher;
    /**
     * These record the last month requested, not the last month loaded successfully; failure sets
     * month to -1 so that the next comparison differs.
     */
    private int year;
    private int month;

    /**
     * Set this before onViewCreated, because setupListView copies it into the list view only once.
     */
    private SummaryStickyListView.StickyScrollCallback stickyScrollListener;

    private AlbumFeedListAdapter adapter;
    private ArrayList<DDPost> posts;
    /**
     * The serial is incremented for each fetch; callbacks compare their captured value with it and
     * drop stale results.
     */
    private int requestSerial;

    @Bind(R.id.blankview) View mBlankView;
    @Bind(R.id.loading_spinner) ProgressBar mLoadingView;
    @Bind(android.R.id.list) SummaryStickyListView mListView;


    public static AlbumFragment newInstance(DDClassRecord classRecord, DDStudent student) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putSerializable("extras_key_class", classRecord);
        args.putParcelable("extras_key_student", Parcels.wrap(student));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.classRecord = (DDClassRecord) getArguments().getSerializable("extras_key_class");
            this.student = Parcels.unwrap(getArguments().getParcelable("extras_key_student"));
        }
        // The adapter is built over this same list object, so later code clears and refills it in
        // place rather than replacing it.
        posts = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_album, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBlankView.setVisibility(View.GONE);

        DDUserProfile userProfile = DDUserProfile.getCurrentUserProfile(getActivity());
        isTeacher = userProfile.isTeacher();

        adapter = new AlbumFeedListAdapter(getActivity(), posts);
        setupListView();

        refreshSelectedMonth();
    }

    public void setStickyScrollListener(SummaryStickyListView.StickyScrollCallback listener) {
        stickyScrollListener = listener;
    }

    private void setupListView() {
        mListView.setAdapter(adapter);
        mListView.setVisibility(View.INVISIBLE);
        mListView.setStickyScrollCallback(stickyScrollListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads only if the activity's selected month changed while
        // hidden, or if the last load failed.
        if (!hidden) refreshSelectedMonth();
    }

    private void loadMonth(int year, int month) {
        this.year = year;
        this.month = month;

        // Start of the month
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, and set leaves milliseconds untouched, but dividing by
        // 1000 drops them. The add below rolls the year over, so month 11 gives a range ending at
        // January 1 of the next year, in the default time zone.
        calendar.set(year, month, 1, 0, 0, 0);
        long fromDate = calendar.getTimeInMillis() / 1000;

        // End of the month (start of next month)
        calendar.add(Calendar.MONTH, 1);
        long toDate = calendar.getTimeInMillis() / 1000;

        fetchPosts(fromDate, toDate);
    }

    private void fetchPosts(long fromDate, long toDate) {
        final int request = ++requestSerial;
        // The old month's posts are dropped and the list is hidden behind the spinner until this
        // request's response arrives.
        posts.clear();
        mListView.setVisibility(View.INVISIBLE);
        mLoadingView.setAlpha(1);
        mLoadingView.setVisibility(View.VISIBLE);

        Map<String, String> options = new HashMap<>();
        // Concatenating with "" turns the id and the second counts into strings for the query map.
        options.put("query_student_id", "" + student.remoteId);
        options.put("from_date", "" + fromDate);
        options.put("to_date", "" + toDate);
        options.put("as_role", DDUserProfile.currentRole(getActivity()));

        ApiClient.getService(getActivity()).getClassPosts(classRecord.remoteId, options, new Callback<DDPosts>() {
            @Override
            public void success(DDPosts posts, Response response) {
                // A response from an older request is ignored, so switching months quickly cannot
                // show a previous month's posts.
                if (request != requestSerial) return;
                handlePosts(posts, response);
            }

            public void handlePosts(DDPosts postWrapper, Response response) {
                ArrayList<DDPost> filteredPosts = new ArrayList<>();

                List<DDPost> newPosts = postWrapper.posts;
                if (newPosts != null && newPosts.size() > 0) {
                    for (DDPost post : newPosts) {
                        // For a video post, keep it only if the current student is tagged.
                        if (post.video != null) {
                            DDVideo filteredVideo = null;

                            if (post.video.studentTags != null) {
                                for (DDPhotoTag tag : post.video.studentTags) {
                                    // Tags match on remoteId, and the first matching tag keeps the
                                    // whole video.
                                    if (tag.student.remoteId == student.remoteId) {
                                        filteredVideo = post.video;
                                        break;
                                    }
                                }
                            }
                            if (filteredVideo != null) {
                                post.video = filteredVideo;
                                filteredPosts.add(post);
                            }
                        } else {
                            // A post without a video is kept only if at least one of its photos
                            // tags the student, and then only those photos remain.
                            if (post.photos.size() > 0) {
                                ArrayList<DDPhoto> photos = new ArrayList<>();

                                for (DDPhoto photo : post.photos) {
                                    // Include photos if the current student was tagged.
                                    for (DDPhotoTag tag : photo.photoTags) {
                                        if (tag.student.remoteId == student.remoteId) {
                                            photos.add(photo);
                                            break;
                                        }
                                    }
                                }
                                if (photos.size() > 0) {
                                    // The post object is changed in place, with its photo list
                                    // replaced by the tagged subset; for example, a post with
                                    // three photos of which one tags the student shows just that
                                    // one.
                                    post.photos = photos;
                                    filteredPosts.add(post);
                                }
                            }
                        }
                    }
                }

                // Both branches crossfade the spinner to the list; an empty result also shows the
                // blank view.
                if (filteredPosts.size() == 0) {
                    updateLoadingState();
                    mBlankView.setVisibility(View.VISIBLE);
                } else {
                    mBlankView.setVisibility(View.GONE);
                    posts.addAll(filteredPosts);
                    updateLoadingState();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                if (request != requestSerial) return;
                // Forget the loaded month so the next refresh retries it.
                month = -1;
                // The spinner is swapped for the list even on failure, which leaves the list empty
                // because posts was cleared when the request started.
                updateLoadingState();
                // The fragment may have detached while the request ran, in which case no toast is
                // shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.failed_to_load, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void updateLoadingState() {
        ViewUtils.crossfade(mListView, mLoadingView);
    }

    public void refreshSelectedMonth() {
        // The host is cast directly, so the fragment works only inside StudentSummaryActivity.
        int selectedYear = ((StudentSummaryActivity) getActivity()).getCurrentYear();
        int selectedMonth = ((StudentSummaryActivity) getActivity()).getCurrentMonth();

        // The request is skipped when this month was already the last one requested; for example,
        // returning to the tab on the same month does nothing.
        if (selectedYear != year || selectedMonth != month) {
            loadMonth(selectedYear, selectedMonth);
        }
    }

    @Override
    public String getPageName() {
        return "宝贝档案-相册";
    }
}
