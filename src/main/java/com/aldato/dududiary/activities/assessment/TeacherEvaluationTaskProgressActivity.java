/*
 * Shows the progress of one evaluation task: its title, creator, deadline or done mark, and two
 * five-column grids of students who have and have not been evaluated. onCreate reads the task and
 * a list type from the intent, builds both grids and starts loading the task detail. The detail
 * callback fills the views and the student lists, which the click handlers, the delete dialog and
 * the SMS reminder then use. Only for the MY_TASKS type can students be tapped. An unevaluated
 * student opens the quiz, and an OK result reloads the detail. An evaluated student opens the
 * result screen and closes this one.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.AssessmentParentListAdapter;
import com.aldato.dududiary.models.DDEvaluationTask;
import com.aldato.dududiary.models.DDEvaluationTaskDetail;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.WrapContentGridLayoutManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeacherEvaluationTaskProgressActivity extends DDActionBarActivity {
    @Bind(R.id.task_title)
    TextView mTaskTitle;
    @Bind(R.id.task_creator)
    TextView mTaskCreator;
    @Bind(R.id.task_deadline)
    TextView mTaskDeadline;
    @Bind(R.id.finished_mark)
    ImageView mFinishedMark;
    @Bind(R.id.sms_alert)
    TextView mSmsAlert;
    @Bind(R.id.alert_text)
    TextView mAlertText;
    @Bind(R.id.sms_alert_container)
    LinearLayout mSmsAlertContainer;
    @Bind(R.id.unfinished_list)
    RecyclerView mUnfinishedList;
    @Bind(R.id.unfinished_list_container)
    LinearLayout mUnfinishedListContainer;
    @Bind(R.id.finished_list)
    RecyclerView mFinishedList;
    @Bind(R.id.finished_list_container)
    LinearLayout mFinishedListContainer;

    /**
     * Marks quiz launches; onActivityResult reloads the detail only for this code combined with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_STUDENT_RECORD = 1;

    private AssessmentParentListAdapter unfinishedAdapter, finishedAdapter;

    private DDEvaluationTask task;
    private int taskId;
    private String taskType;
    /**
     * Both lists are null until a detail load succeeds and are replaced on each reload. Grid click
     * positions index into them.
     */
    private ArrayList<DDStudent> finishedStudents;
    private ArrayList<DDStudent> unfinishedStudents;
    /**
     * The latest loaded detail is passed whole to the quiz screen. The menu and the edit screen
     * still use the task from the intent.
     */
    private DDEvaluationTaskDetail taskDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_task_progress_page);
        ButterKnife.bind(this);
        // The intent must carry a DDEvaluationTask under this key, because taskId is read from it
        // at once and is used for every request. Only the type MY_TASKS makes the student grids
        // clickable and hides the SMS alert.
        task = (DDEvaluationTask) getIntent().getSerializableExtra("extras_key_evaluation_task");
        taskId = task.remoteId;
        taskType = getIntent().getStringExtra("extras_key_evaluation_task_type");
        setTitle("评价详情");
        // setupLists also starts the first detail load, so both adapters exist before any response
        // arrives to fill them.
        setupLists(taskId, taskType);
    }

    @OnClick(R.id.sms_alert)
    void onSmsAlertClick() {
        // The dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog(TeacherEvaluationTaskProgressActivity.this);
        dialog.setMessage("正在发送短信提醒, 请稍后...");
        dialog.show();
        ApiClient.getService(TeacherEvaluationTaskProgressActivity.this).remindEvaluationTask(
                taskId, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        dialog.dismiss();
                        mAlertText.setText("短信已发送至未完成宝贝的家长，一天只能短信提醒一次哦");
                        // Hiding the button after a successful send stops a second request from
                        // this screen.
                        mSmsAlert.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        dialog.dismiss();
                        // Server error code 212 gets its own message. Any other failure shows the
                        // error's localized text.
                        if (ApiClient.getErrorCode(retrofitError) == 212) {
                            Toast.makeText(TeacherEvaluationTaskProgressActivity.this, "今日您已经发送过短信提醒了，一天只能短信提醒一次哦！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TeacherEvaluationTaskProgressActivity.this,
                                    "发送短信提醒失败! 错误信息: " + retrofitError.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void setupLists(final int taskId, final String type) {
        // Setup the unfinished list
        WrapContentGridLayoutManager unfinishedLayoutManager = new WrapContentGridLayoutManager(this, 5);
        // Both grids use five columns, and each RecyclerView is told its own size does not change
        // with its adapter's contents.
        mUnfinishedList.setHasFixedSize(true);
        mUnfinishedList.setLayoutManager(unfinishedLayoutManager);
        unfinishedAdapter = new AssessmentParentListAdapter(this);
        mUnfinishedList.setAdapter(unfinishedAdapter);
        // The listener is set before any data arrives. It indexes unfinishedStudents by the tapped
        // position, which lines up with the grid because loadTaskDetail gives this adapter that
        // same list.
        unfinishedAdapter.setItemClickListener(new AssessmentParentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (type.equals("MY_TASKS")) {
                    Intent intent = new Intent();
                    intent.putExtra("extras_key_evaluation_task", taskDetail);
                    intent.putExtra("extras_key_student", (Serializable) unfinishedStudents.get(position));
                    intent.setClass(TeacherEvaluationTaskProgressActivity.this, EvaluationQuizActivity.class);
                    // The quiz is started for a result, so a completed quiz (RESULT_OK) reloads
                    // the detail and the student moves to the finished grid.
                    startActivityForResult(intent, REQUEST_CODE_STUDENT_RECORD);
                }
            }
        });

        // Setup the finished list
        WrapContentGridLayoutManager finishedLayoutManager = new WrapContentGridLayoutManager(this, 5);
        mFinishedList.setHasFixedSize(true);
        mFinishedList.setLayoutManager(finishedLayoutManager);
        finishedAdapter = new AssessmentParentListAdapter(this);
        mFinishedList.setAdapter(finishedAdapter);
        finishedAdapter.setItemClickListener(new AssessmentParentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (type.equals("MY_TASKS")) {
                    // 查看评价结果
                    Intent intent = new Intent();
                    intent.putExtra("extras_key_evaluation_task_id", taskId);
                    // Only the two ids are passed; the result screen gets nothing else from this
                    // one.
                    intent.putExtra("extras_key_student_id", finishedStudents.get(position).remoteId);
                    intent.setClass(TeacherEvaluationTaskProgressActivity.this, EvaluationRecordResultActivity.class);
                    startActivity(intent);
                    // This screen closes right after the start, so leaving the result screen does
                    // not return here.
                    finish();
                }
            }
        });

        // Load the task detail
        loadTaskDetail(taskId, type);
    }

    /**
     * Fetches the detail in the teacher role and refreshes the views. It runs on create and again
     * after each completed quiz, and each call shows its own progress dialog.
     */
    private void loadTaskDetail(final int taskId, final String type) {
        final ProgressDialog dialog = new ProgressDialog(TeacherEvaluationTaskProgressActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        Map<String, String> filters = new HashMap<>();
        filters.put("as_role", "teacher");
        ApiClient.getService(TeacherEvaluationTaskProgressActivity.this).getEvaluationTaskDetail(
                taskId, filters, new Callback<DDEvaluationTaskDetail>() {
                    @Override
                    public void success(DDEvaluationTaskDetail evaluationTaskDetail, Response response) {
                        dialog.dismiss();
                        // A null body only dismisses the dialog, leaving every view and both lists
                        // as they were.
                        if (evaluationTaskDetail != null) {
                            // Save the task detail
                            taskDetail = evaluationTaskDetail;
                            // Setup the views
                            mTaskTitle.setText(
                                    evaluationTaskDetail.title + "(" + evaluationTaskDetail.evaluationTemplate.questionCount + "项)"
                            );
                            // Replaces the fixed title set in onCreate with the task's own title.
                            setTitle(evaluationTaskDetail.title);
                            mTaskCreator.setText(String.format("发起人: %s老师", evaluationTaskDetail.author.fullName));
                            // The deadline line shows only while the task is open; the done mark
                            // is shown in the opposite case.
                            mTaskDeadline.setVisibility(evaluationTaskDetail.isDone ? View.GONE : View.VISIBLE);
                            if (!evaluationTaskDetail.isDone) {
                                mTaskDeadline.setText(
                                        String.format("到期提醒日期: %s", evaluationTaskDetail.remindDate)
                                );
                                mFinishedMark.setVisibility(View.GONE);
                            } else {
                                mFinishedMark.setVisibility(View.VISIBLE);
                            }
                            if (type.equals("MY_TASKS") || evaluationTaskDetail.isDone) {
                                // No SMS alert for MY_TASKS or for finished tasks
                                mSmsAlertContainer.setVisibility(View.GONE);
                            } else {
                                // The task is still open, show the SMS alert
                                mSmsAlertContainer.setVisibility(View.VISIBLE);
                            }
                            // These assignments replace the lists from any earlier load, and the
                            // delete dialog counts finishedStudents.
                            finishedStudents = evaluationTaskDetail.studentInfo.finish;
                            unfinishedStudents = evaluationTaskDetail.studentInfo.unfinish;
                            // Set the finished students lists
                            if (finishedStudents != null && finishedStudents.size() > 0) {
                                // A null or empty list only hides its container and does not call
                                // setStudents on the adapter.
                                finishedAdapter.setStudents(finishedStudents);
                                mFinishedListContainer.setVisibility(View.VISIBLE);
                            } else {
                                mFinishedListContainer.setVisibility(View.GONE);
                            }
                            // Set the unfinished students lists
                            if (unfinishedStudents != null && unfinishedStudents.size() > 0) {
                                unfinishedAdapter.setStudents(unfinishedStudents);
                                mUnfinishedListContainer.setVisibility(View.VISIBLE);
                            } else {
                                mUnfinishedListContainer.setVisibility(View.GONE);
                            }
                            // Check the task alert remind
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            // Today's date is taken in GMT+8 and written as yyyy-MM-dd. For
                            // example, 23:30 UTC on one day is already the next day here. The
                            // comparison matches only if lastRemindDate uses exactly the same text
                            // form.
                            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                            String currentTime = df.format(new Date());
                            // A match hides the button as a successful send does. Nothing in this
                            // method makes the button visible again, so a reload never brings back
                            // a hidden button.
                            if (currentTime.equals(taskDetail.lastRemindDate)) {
                                mSmsAlert.setVisibility(View.GONE);
                                mAlertText.setText("短信已发送至未完成宝贝的家长，一天只能短信提醒一次哦");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        dialog.dismiss();
                        // On failure, earlier data and views stay as they were.
                        Toast.makeText(TeacherEvaluationTaskProgressActivity.this, "网络错误! ", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes and cancelled quizzes are ignored.
        if (requestCode == REQUEST_CODE_STUDENT_RECORD) {
            if (resultCode == RESULT_OK) {
                // Reload the task detail
                loadTaskDetail(taskId, taskType);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Compares the signed-in user with the author of the task from the intent, not with the
        // reloaded detail.
        int userId = DDUserProfile.getCurrentUserProfile(this).userId();
        if (userId == task.author.remoteId) {  // Only the author can edit the task.
            getMenuInflater().inflate(R.menu.menu_edit_evaluation_task, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_task) {   // Edit task
            Intent intent = new Intent();
            intent.putExtra("extras_key_evaluation_task", task);
            intent.putExtra("extras_key_evaluation_operation_type", true);
            intent.setClass(this, SetEvaluationDeadlineActivity.class);
            // The edit screen is not started for a result, so returning from it does not reload
            // the detail.
            startActivity(intent);
        } else if (item.getItemId() == R.id.delete_task) {  // Delete task
            final DDAlertDialog dialog = new DDAlertDialog(this);
            // The count comes from the last loaded finished list, or 0 if no detail has loaded
            // yet; with three finished students the message starts with 3.
            dialog.setTitle("删除该评价任务").setMessage(
                    String.format("%s位宝贝已被评价, 确定要删除吗？", finishedStudents == null ? 0 : finishedStudents.size())
            ).setPositiveButton("删除", this::deleteTask)
                    .setNegativeButton("取消", view -> dismissDialog(dialog, view))
                    .show();
        }
        // Both menu branches still fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The View parameter lets this method serve as the dialog's button listener; it is not used.
     * The task is deleted by taskId.
     */
    void deleteTask(View view) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("删除任务中, 请稍后...");
        dialog.show();
        ApiClient.getService(this).deleteEvaluationTask(taskId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                dialog.dismiss();
                Toast.makeText(TeacherEvaluationTaskProgressActivity.this, "任务删除成功!", Toast.LENGTH_SHORT).show();
                finish();   // Finish the activity when delete succeed.
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dialog.dismiss();
                // On failure the screen stays open, so the user can try again.
                Toast.makeText(TeacherEvaluationTaskProgressActivity.this, "任务删除失败! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The (dialog, view) shape fits the cancel button's lambda; only the dialog is used.
     */
    static void dismissDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }
}
