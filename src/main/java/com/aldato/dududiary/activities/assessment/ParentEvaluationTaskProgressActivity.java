/*
 * Shows a parent the progress of one evaluation task and lets them start, edit or take part in it.
 * onCreate binds the views and sets up three five-column student grids with their click rules. It
 * then reads the task id from the intent and the child id from the current selection, and calls
 * loadTaskDetail. That request fills evaluationTask, the three student lists and evaluationType.
 * It then shows either the mutual layout, where the parent taps an unfinished classmate to rate,
 * or the plain layout with the start button. A quiz opened with REQUEST_EVALUATION_QUIZ that
 * returns RESULT_OK triggers loadTaskDetail again, so the page refreshes.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.AssessmentParentListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDEvaluationRecords;
import com.aldato.dududiary.models.DDEvaluationTaskDetail;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ParentEvaluationTaskProgressActivity extends DDActionBarActivity {

    /**
     * Each adapter backs one grid, and loadTaskDetail hands it the matching student list from the
     * task.
     */
    private AssessmentParentListAdapter unfinishedAdapter;
    private AssessmentParentListAdapter finishedAdapter;
    private AssessmentParentListAdapter myListAdapter;

    private WrapContentGridLayoutManager unfinishedLayoutManager;
    private WrapContentGridLayoutManager finishedLayoutManager;


    /**
     * Set only by a successful detail request; the click handlers read it, so they rely on that
     * request having completed.
     */
    DDEvaluationTaskDetail evaluationTask;
    /**
     * Click positions from unfinishedAdapter index into this list, so it and the adapter must hold
     * the same students in the same order.
     */
    ArrayList<DDStudent> unfinishedStudents;
    private ArrayList<DDStudent> finishedStudents;
    private ArrayList<DDStudent> myStudents;

    @Bind(R.id.task_title) TextView mTaskTitle;
    @Bind(R.id.task_creator) TextView mTaskCreator;
    @Bind(R.id.task_deadline) TextView mTaskDeadline;
    @Bind(R.id.finished_mark) ImageView mFinishedMark;
    @Bind(R.id.finished_list) RecyclerView mFinishedList;
    @Bind(R.id.start_btn) Button mStartBtn;

    @Bind(R.id.baby_mutual_hint) TextView mBabyMutualHint;
    @Bind(R.id.unfinished_list) RecyclerView mUnfinishedList;

    @Bind(R.id.unfinished_list_container) LinearLayout mUnfinishedListContainer;
    /**
     * Copied from the task on each load; the value EvaluationTemplate::ChildMutual selects the
     * mutual layout.
     */
    private String evaluationType;
    /**
     * Starts as the intent extra, or -1 when the extra is absent. It is replaced by the id the
     * server returns, which is what a reload after a quiz uses.
     */
    private int evaluationTaskId;

    /**
     * Request code for every quiz opened for a result; onActivityResult reloads only for this
     * code.
     */
    private static final int REQUEST_EVALUATION_QUIZ = 1;
    /**
     * Remote id of the currently selected student, captured once in onCreate and sent with both
     * the detail request and the records request.
     */
    private int childId;
    @Bind(R.id.finished_list_container) LinearLayout mFinishedListContainer;
    @Bind(R.id.my_list_container) LinearLayout mMyListContainer;
    @Bind(R.id.my_list) RecyclerView mMyList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_evaluation_task_progress_page);
        ButterKnife.bind(this);


        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions;
        // the grid places five students per row.
        mFinishedList.setHasFixedSize(true);
        finishedLayoutManager = new WrapContentGridLayoutManager(this, 5);
        mFinishedList.setLayoutManager(finishedLayoutManager);
        finishedAdapter = new AssessmentParentListAdapter(this);
        mFinishedList.setAdapter(finishedAdapter);

        finishedAdapter.setItemClickListener(new AssessmentParentListAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // 已完成列表的点击不做处理.
                if (!evaluationType.equals("EvaluationTemplate::ChildMutual")) {
                }

            }
        });

        unfinishedLayoutManager = new WrapContentGridLayoutManager(this, 5);
        mUnfinishedList.setLayoutManager(unfinishedLayoutManager);

        unfinishedAdapter = new AssessmentParentListAdapter(this);
        mUnfinishedList.setAdapter(unfinishedAdapter);
        // A tapped classmate passes two checks in order before the quiz opens. It must not be the
        // parent's own child, and the task's last evaluation time must not fall on today's date.
        unfinishedAdapter.setItemClickListener(new AssessmentParentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //不能评价自己的宝贝
                if (unfinishedStudents.get(position).remoteId == CurrentSelection.getCurrentStudent(ParentEvaluationTaskProgressActivity.this).remoteId) {
                    final DDAlertDialog alertDialog = new DDAlertDialog(ParentEvaluationTaskProgressActivity.this);
                    alertDialog
                            .setTitle("您不能对自己的宝贝进行“宝贝互评”的操作哦～")
                            .setNegativeButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            }).show();
                } else if (evaluationTask.lastEvaluationTime != null && DDUtils.isSameDay(evaluationTask.lastEvaluationTime, new Date())) {
                    Toast.makeText(ParentEvaluationTaskProgressActivity.this, "您今天已经评价过了，明天再来哦!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent();
                    i.putExtra("extras_key_evaluation_task", evaluationTask);
                    i.putExtra("extras_key_student", unfinishedStudents.get(position));
                    i.setClass(ParentEvaluationTaskProgressActivity.this, EvaluationQuizActivity.class);
                    // Started for a result, so a completed quiz that returns RESULT_OK reloads the
                    // task and the grids refresh from the server.
                    startActivityForResult(i, REQUEST_EVALUATION_QUIZ);
                }

            }
        });


        mMyList.setHasFixedSize(true);
        WrapContentGridLayoutManager myListLayoutManager = new WrapContentGridLayoutManager(this, 5);
        mMyList.setLayoutManager(myListLayoutManager);
        myListAdapter = new AssessmentParentListAdapter(this);
        mMyList.setAdapter(myListAdapter);
        // Entries in this grid are the parent's own evaluation records; taps on them do nothing.
        myListAdapter.setItemClickListener(new AssessmentParentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, int position) {
                // 评价记录,不可点击
            }
        });

        // -1 is the fallback when the extra is missing, and it is still sent as the task id in
        // that case.
        evaluationTaskId = getIntent().getIntExtra("extras_key_evaluation_task_id", -1);
        childId = CurrentSelection.getCurrentStudent(this).remoteId;
        setTitle("评价详情");

        loadTaskDetail(evaluationTaskId);
    }

    /**
     * Shows a progress dialog and requests the task detail with role parent for childId, closing
     * the dialog on either outcome. On success it rebuilds the page from the returned task; on
     * failure it shows only a toast and keeps the previous state.
     */
    private void loadTaskDetail(int evaluationTaskId) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("as_role", "parent");
        params.put("child_id", String.valueOf(childId));

        //获取该评价任务的详情
        ApiClient.getService(this).getEvaluationTaskDetail(evaluationTaskId, params, new Callback<DDEvaluationTaskDetail>() {
            @Override
            public void success(DDEvaluationTaskDetail task, Response response) {
                progressDialog.dismiss();
                // A null body on success leaves the page as it was, with the dialog already
                // closed.
                if (task != null) {
                    evaluationTask = task;
                    ParentEvaluationTaskProgressActivity.this.evaluationTaskId = task.remoteId;

                    // Appends the question count to the title; for example, a count of 10 adds
                    // (10项).
                    mTaskTitle.setText(task.title + "(" + task.evaluationTemplate.questionCount + "项)");
                    mTaskCreator.setText(String.format("发起人: %s老师", task.author.fullName));

                    // Open tasks end up VISIBLE here, while done tasks are overridden with
                    // INVISIBLE below, so the deadline row keeps its space while hidden.
                    mTaskDeadline.setVisibility(task.isDone ? View.GONE : View.VISIBLE);

                    if (!task.isDone) {
                        mTaskDeadline.setText(String.format("到期提醒日期: %s", task.remindDate));
                        mFinishedMark.setVisibility(View.GONE);
                    } else {
                        mTaskDeadline.setVisibility(View.INVISIBLE);
                        // 已完成, 显示完成标记.
                        mFinishedMark.setVisibility(View.VISIBLE);
                        // The relabelled button sends onStartBtnClick into its edit path, since
                        // both this branch and that method read isDone.
                        mStartBtn.setText("修改评价");
                    }

                    finishedStudents = task.studentInfo.finish;
                    unfinishedStudents = task.studentInfo.unfinish;
                    myStudents = task.studentInfo.currentUserRecord;

                    evaluationType = task.evaluationType;
                    //已评价完成的列表
                    if (finishedStudents != null) {
                        finishedAdapter.setStudents(finishedStudents);
                        mFinishedListContainer.setVisibility(View.VISIBLE);
                    } else {
                        mFinishedListContainer.setVisibility(View.GONE);
                    }

                    // 宝贝互评任务
                    if (evaluationType.equals("EvaluationTemplate::ChildMutual")) {
                        mBabyMutualHint.setVisibility(View.VISIBLE);
                        mStartBtn.setVisibility(View.GONE);

                        if (unfinishedStudents != null && unfinishedStudents.size() > 0) {
                            unfinishedAdapter.setStudents(unfinishedStudents);
                            mUnfinishedListContainer.setVisibility(View.VISIBLE);
                        } else {
                            mUnfinishedListContainer.setVisibility(View.GONE);
                        }

                        if (myStudents != null && myStudents.size() > 0) {
                            myListAdapter.setStudents(myStudents);
                            mMyListContainer.setVisibility(View.VISIBLE);
                        } else {
                            mMyListContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // 非宝贝互评任务
                        mUnfinishedListContainer.setVisibility(View.GONE);
                        mMyListContainer.setVisibility(View.GONE);
                        mBabyMutualHint.setVisibility(View.GONE);

                        mStartBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ParentEvaluationTaskProgressActivity.this, "网络错误! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the task is done, fetches the existing record so it can be edited; otherwise opens a
     * fresh quiz for the current student.
     */
    @OnClick(R.id.start_btn)
    void onStartBtnClick(Button btn) {
        if (evaluationTask.isDone) {
            // 如果用户已经评价过了， 代表要修改评价
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("跳转中,请稍后...");
            progressDialog.show();

            // Records are requested for this task with the user's current role and childId, and
            // only the first evaluation is opened, in edit mode.
            ApiClient.getService(this).getEvaluationRecords(evaluationTask.remoteId,
                    DDUserProfile.currentRole(this), childId, new Callback<DDEvaluationRecords>() {
                        @Override
                        public void success(DDEvaluationRecords record, Response response) {
                            progressDialog.dismiss();
                            // An empty evaluations list opens nothing; the dialog is already
                            // closed, so the tap simply has no visible effect.
                            if (!record.evaluations.isEmpty() && record.evaluations.get(0) != null) {
                                Intent i = new Intent(ParentEvaluationTaskProgressActivity.this, EvaluationQuizActivity.class);
                                i.putExtra("extras_key_modify_evaluation_answer", true);
                                i.putExtra("extras_key_evaluation_record", record.evaluations.get(0));
                                startActivityForResult(i, REQUEST_EVALUATION_QUIZ);
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            progressDialog.dismiss();
                            Toast.makeText(ParentEvaluationTaskProgressActivity.this, "获取评价记录失败! ", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Opened with startActivity and no request code, so returning from this quiz does not
            // pass through onActivityResult's reload.
            Intent intent = new Intent(this, EvaluationQuizActivity.class);
            intent.putExtra("extras_key_evaluation_task", evaluationTask);
            intent.putExtra("extras_key_student", CurrentSelection.getCurrentStudent(this));
            startActivity(intent);
        }
    }

    /**
     * Only an OK result for REQUEST_EVALUATION_QUIZ reloads, using the task id stored by the last
     * successful load.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EVALUATION_QUIZ && resultCode == RESULT_OK) {
            loadTaskDetail(evaluationTaskId);
        }
    }
}
