/*
 * Lists the evaluation tasks of the currently selected student's class for a parent, and opens a
 * task's progress screen on tap. onCreate sets up the list, starts loadTasks and registers a local
 * broadcast receiver. Each quiz-submitted or quiz-modified broadcast calls loadTasks again. Each
 * load opens its own progress dialog, and onDestroy unregisters the receiver and closes any
 * dialogs still open.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.ParentAssessmentListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDEvaluationTask;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 家长的测评任务列表
 */
public class ParentAssessmentListActivity extends DDActionBarActivity {

    @Bind(R.id.assessments_list)
    RecyclerView mList;

    private DDStudent student;

    private int classId;

    private LinearLayoutManager layoutManager;

    private ParentAssessmentListAdapter adapter;

    private ArrayList<DDEvaluationTask> tasks;

    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so
     * broadcasts reach it only between those calls.
     */
    private TaskChangeReceiver taskReceiver = new TaskChangeReceiver();

    /**
     * Several loads can be in flight when broadcasts arrive close together, so each open dialog is
     * tracked here until its request ends or the activity is destroyed.
     */
    private final ArrayList<ProgressDialog> progressDialogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_assessment_list);
        ButterKnife.bind(this);

        student = CurrentSelection.getCurrentStudent(this);
        classId = student.classId;

        // setHasFixedSize tells RecyclerView that changes to the items do not resize the list view
        // itself.
        mList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mList.setLayoutManager(layoutManager);

        adapter = new ParentAssessmentListAdapter(this, "parent");
        mList.setAdapter(adapter);
        // The position indexes the tasks list last passed to the adapter, so a tap needs a
        // successful load first.
        adapter.setListener(new ParentAssessmentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("extras_key_evaluation_task_id", tasks.get(position).remoteId);
                intent.setClass(ParentAssessmentListActivity.this, ParentEvaluationTaskProgressActivity.class);
                startActivity(intent);
            }
        });
        setTitle("我的评价任务");
        loadTasks();

        // Registered after the first load starts, so broadcasts sent before this point are not
        // received.
        registerTaskReceiver();
    }

    private void registerTaskReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_evaluation_quiz_modified");
        filter.addAction("com.aldato.dududiary.action_evaluation_quiz_submitted");
        manager.registerReceiver(taskReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskReceiver);
        for (ProgressDialog dialog : progressDialogs) {
            dialog.dismiss();
        }
        progressDialogs.clear();
        super.onDestroy();
    }

    private void loadTasks() {
        // The server query names the class, the parent role and the child's remote id.
        Map<String, String> params = new HashMap<>();
        params.put("class_record_id", String.valueOf(classId));
        params.put("as_role", "parent");
        params.put("child_id", String.valueOf(student.remoteId));
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载任务列表中, 请稍后...");
        progressDialog.show();
        progressDialogs.add(progressDialog);
        ApiClient.getService(this).getEvaluationTasks(params, new Callback<ArrayList<DDEvaluationTask>>() {
            @Override
            public void success(ArrayList<DDEvaluationTask> ddEvaluationTasks, Response response) {
                onTasksLoaded(ddEvaluationTasks, response);
            }
            public void onTasksLoaded(ArrayList<DDEvaluationTask> ddEvaluationTasks, Response response) {
                // Each callback removes its own dialog from the list before dismissing it, so
                // onDestroy only closes dialogs whose requests are still open.
                progressDialogs.remove(progressDialog);
                progressDialog.dismiss();
                // A null body keeps the previous list and the adapter's current content.
                if (ddEvaluationTasks != null) {
                    tasks = ddEvaluationTasks;
                    adapter.setTasks(tasks);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialogs.remove(progressDialog);
                progressDialog.dismiss();
                Toast.makeText(ParentAssessmentListActivity.this, "网络错误! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 测评被提交或修改后重新加载任务列表
    private class TaskChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Repeats the filter's two actions, so any other action delivered here is ignored.
            if (action.equals("com.aldato.dududiary.action_evaluation_quiz_modified") || action.equals("com.aldato.dududiary.action_evaluation_quiz_submitted")) {
                loadTasks();
            }
        }
    }
}
