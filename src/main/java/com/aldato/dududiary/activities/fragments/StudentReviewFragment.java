/*
 * Lists a student's class posts for one month. onCreate reads the month, year, student and class
 * from the arguments. onCreateView builds the list, the adapter and the blank view, then calls
 * loadMonth, which turns the month into a from/to range in seconds for loadPosts. loadPosts
 * queries the class posts service, fills the posts list and shows the blank view when nothing
 * comes back. While the fragment is resumed, a broadcast receiver removes posts reported as
 * deleted.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.PostListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StudentReviewFragment extends Fragment {

    /**
     * No arguments are set here. student and classRecord are later used without null checks, so a
     * caller must supply a bundle with the keys onCreate reads.
     */
    public static StudentReviewFragment newInstance() {
        StudentReviewFragment fragment = new StudentReviewFragment();
        return fragment;
    }

    protected ArrayList<DDPost> posts;
    private ListView listView;
    protected PostListAdapter adapter;
    @Bind(R.id.loading_spinner) ProgressBar mLoadingView;

    private int month;
    private int year;
    private DDStudent student;
    private DDClassRecord classRecord;
    private View blankView;

    public StudentReviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // month follows Calendar numbering, with 0 for January.
            month = args.getInt("mCurrentMonth");
            year = args.getInt("mCurrentYear");
            student = Parcels.unwrap(args.getParcelable("mStudent"));
            classRecord = (DDClassRecord)args.getSerializable("mClassRecord");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();

        // register broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_post_deleted");

        // Registered on resume and unregistered on pause with the same receiver instance, so
        // deletions are handled only while this fragment is resumed.
        getActivity().registerReceiver(postDeletedReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(postDeletedReceiver);
    }

    private void updateTitle() {
        String barTitle = student.fullName;
        // month is 0-based, so month 2 adds 3 to the title after the student's name.
        barTitle += (month + 1);
        barTitle += "月动态";

        getActivity().setTitle(barTitle);
    }

    /**
     * Created together with the fragment, so the same instance is passed to both registerReceiver
     * and unregisterReceiver.
     */
    private PostDeletedReceiver postDeletedReceiver = new PostDeletedReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_std_review_monthly, container, false);
        ButterKnife.bind(this, rootView);
        DDUtils.setupView(getActivity(), rootView);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        mLoadingView = (ProgressBar) rootView.findViewById(R.id.loading_spinner);

        blankView = rootView.findViewById(R.id.blankview);

        // posts must exist before loadMonth runs, because loadPosts clears it and the callbacks
        // fill it.
        posts = new ArrayList<DDPost>();
        adapter = new PostListAdapter(getActivity(), posts, classRecord, false);
        listView.setAdapter(adapter);

        blankView.setVisibility(View.GONE);

        loadMonth(year, month);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void showError(Exception e, JsonObject result) {
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
            return;
        }
    }

    private void loadMonth(int year, int month) {
        // convert all to timestamp
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to zero but milliseconds are not; the division by 1000 below drops them.
        calendar.set(year, month, 1, 0, 0, 0);

        long from = calendar.getTimeInMillis() / 1000;

        // Adding one month rolls the year over when needed, so month 11 becomes month 0 of the
        // next year; to is therefore the start of the following month.
        calendar.add(Calendar.MONTH, 1);
        long to = calendar.getTimeInMillis() / 1000;

        loadPosts(from, to);
    }

    private void loadPosts(long from, long to) {
        posts.clear();
        // The list stays hidden and the spinner shown until one of the callbacks hides the loading
        // view.
        listView.setVisibility(View.INVISIBLE);
        mLoadingView.setAlpha(1.0f);
        mLoadingView.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<String, String>();
        // All parameters are sent as strings, and the dates are the second counts from loadMonth.
        params.put("query_student_id", "" + student.remoteId);
        params.put("from_date", "" + from);
        params.put("to_date", "" + to);
        params.put("as_role", DDUserProfile.currentRole(getActivity()));

        ApiClient
            .getService(getActivity())
            .getClassPosts(classRecord.remoteId, params, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    // The raw Callback hands back an Object, which is cast here to DDPosts.
                    DDPosts ddPosts = (DDPosts) o;
                    onPostsLoaded(ddPosts, response);
                }

                public void onPostsLoaded(DDPosts ddPosts, Response response) {
                    posts.addAll(ddPosts.posts);
                    adapter.notifyDataSetChanged();
                    // Both branches end the loading state; only the blank view's visibility
                    // depends on whether any post arrived.
                    if (posts.size() == 0) {
                        hideLoadingView();
                        blankView.setVisibility(View.VISIBLE);
                    } else {
                        blankView.setVisibility(View.GONE);
                        hideLoadingView();
                    }
                }

                @Override
                    public void failure(RetrofitError error) {
                    // Skips the dialog and the spinner change when the fragment is no longer
                    // attached to an activity.
                    if (getActivity() != null) {
                        hideLoadingView();
                        DDUtils.showResourceDialog(getActivity(), R.string.error, R.string.failed_to_load);
                    }
                }
            });
    }

    private void hideLoadingView() {
        ViewUtils.crossfade(listView, mLoadingView);
    }

    private class PostDeletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int foundId = intent.getIntExtra("POST_DELETED", -1);
            // -1 is the default when the intent carries no POST_DELETED extra, so such broadcasts
            // are ignored.
            if (foundId == -1) {
                return;
            }

            for (DDPost post : posts) {
                if (post.remoteId == foundId) {
                    posts.remove(post);
                    // Stopping after the first match keeps the for-each loop from going on over a
                    // list it has just changed, which would throw ConcurrentModificationException.
                    break;
                }
            }

            // Runs even when no post matched.
            adapter.notifyDataSetChanged();
        }
    }
}
