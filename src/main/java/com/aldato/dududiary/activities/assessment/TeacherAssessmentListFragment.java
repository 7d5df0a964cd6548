/*
 * Shows one tab's list of evaluation tasks for the current class, fetched from the server with the
 * teacher role. newInstance stores the tab key in the arguments, and onCreate reads it with the
 * class id and starts loadTasks. onCreateView builds the adapter that the load callback fills, and
 * showList crossfades the list and spinner once the views exist. A local receiver, registered in
 * onResume and removed in onDestroy, reloads the list when a task or quiz is created, modified or
 * submitted. Tapping a row opens TeacherEvaluationTaskProgressActivity with that task and the tab
 * key.
 */
package com.aldato.dududiary.activities.assessment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.ParentAssessmentListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDEvaluationTask;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeacherAssessmentListFragment extends Fragment {

    /**
     * Either "MY_TASKS" or "PARENT_TASKS"; loadTasks and the click listener call equals on it, so
     * it must be supplied through newInstance.
     */
    private String taskListTab;
    private int classRecordId;
    /**
     * Holds the last non-null server list; the click listener indexes it by adapter position, so
     * it must match what the adapter shows.
     */
    private ArrayList<DDEvaluationTask> tasks;
    private ParentAssessmentListAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.loading_spinner) ProgressBar mLoadingView;

    /**
     * A single instance per fragment, so onDestroy unregisters the same object that onResume
     * registered.
     */
    private TaskRefreshReceiver refreshReceiver = new TaskRefreshReceiver();

    public static TeacherAssessmentListFragment newInstance(String taskListTab) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extras_key_task_list_tab", taskListTab);

        TeacherAssessmentListFragment fragment = new TeacherAssessmentListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public TeacherAssessmentListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            taskListTab = (String) getArguments().getSerializable("extras_key_task_list_tab");
        }

        // fetch data from server
        classRecordId = CurrentSelection.getCurrentClass(getActivity())
                .remoteId;

        // The load starts before onCreateView, and the success callback uses adapter, so it relies
        // on the view having been built by the time the response is delivered.
        loadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The anonymous filter adds three actions to the one passed to its constructor, so any of
        // four local broadcasts triggers a reload.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(refreshReceiver,
                        new IntentFilter("com.aldato.dududiary.action_evaluation_quiz_modified") {
                            {
                                addAction("com.aldato.dududiary.action_evaluation_quiz_submitted");
                                addAction("com.aldato.dududiary.action_evaluation_task_created");
                                addAction("com.aldato.dududiary.action_evaluation_task_modified");
                            }
                        });
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private class TaskRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not inspected; every matching action simply reloads the whole list.
            loadTasks();
        }
    }

    private void loadTasks() {
        Map<String, String> params = new HashMap<>();
        params.put("class_record_id", String.valueOf(classRecordId));
        params.put("as_role", "teacher");
        // The server is asked for the teacher's own tasks only on the "MY_TASKS" tab; any other
        // key asks for the parents' tasks.
        params.put("teacher_self", taskListTab.equals("MY_TASKS") ? "true" : "false");

        ApiClient.getService(getActivity())
                .getEvaluationTasks(params, new Callback<ArrayList<DDEvaluationTask>>() {
            @Override
            public void success(ArrayList<DDEvaluationTask> tasks, Response response) {

                // A null body keeps the previous list and adapter contents, but the list is still
                // revealed.
                if (tasks != null) {
                    TeacherAssessmentListFragment.this.tasks = tasks;
                    adapter.setTasks(TeacherAssessmentListFragment.this.tasks);
                }

                showList();
            }

            @Override
            public void failure(RetrofitError error) {
                // getActivity is null once the fragment is detached, in which case the toast is
                // skipped but showList still runs.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "网络错误! ", Toast.LENGTH_SHORT).show();
                }
                showList();
            }
        });
    }

    private void showList() {
        // The views are null before onCreateView and after onDestroyView unbinds them, so a late
        // response changes nothing.
        if (mRecyclerView == null || mLoadingView == null) {
            return;
        }
        ViewUtils.crossfade(mRecyclerView, mLoadingView);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_unfinished_assessment, container, false);
        ButterKnife.bind(this, fragmentView);

        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The "teacher" role string is passed so the adapter can render rows for a teacher.
        adapter = new ParentAssessmentListAdapter(getActivity(), "teacher");
        mRecyclerView.setAdapter(adapter);

        adapter.setListener(new ParentAssessmentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (taskListTab.equals("MY_TASKS")) {
                }

                Intent intent = new Intent();
                // The task is passed with the tab key so the progress screen knows which kind of
                // task it shows.
                intent.putExtra("extras_key_evaluation_task", tasks.get(position));
                intent.putExtra("extras_key_evaluation_task_type", taskListTab);
                intent.setClass(getActivity(), TeacherEvaluationTaskProgressActivity.class);
                startActivity(intent);
            }
        });

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is what makes showList skip responses that arrive
        // after the view is gone.
        ButterKnife.unbind(this);
    }
}
