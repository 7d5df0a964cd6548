/*
 * Shows how many evaluation tasks of each kind are in progress and finished for the current class,
 * and lets the user pick a kind to start a new one. onCreate binds the views, takes the class id
 * from CurrentSelection and calls loadAssessmentStatus, which requests the status asynchronously.
 * Its success callback copies the counts into ten int fields, and updateCounters then writes them
 * into the ten text views. A tap on one of four containers passes a numeric task type to
 * ChooseEvaluationTemplatesActivity and closes this screen.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDEvaluationTaskStatus;
import com.aldato.dududiary.models.DDEvaluationTasksStatus;
import com.aldato.dududiary.network.ApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseAssessmentCategoryActivity extends DDActionBarActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate; the fields are package-private so the binder in
     * the same package can write them.
     */
    @Bind(R.id.teacher_eval_in_progress)
    TextView mTeacherEvalInProgressTxt;
    @Bind(R.id.teacher_eval_finished)
    TextView mTeacherEvalFinishedTxt;
    @Bind(R.id.parent_eval_in_progress)
    TextView mParentEvalInProgressTxt;
    @Bind(R.id.parent_eval_finished)
    TextView mParentEvalFinishedTxt;
    @Bind(R.id.baby_self_in_progress)
    TextView mBabySelfInProgressTxt;
    @Bind(R.id.baby_self_finished)
    TextView mBabySelfFinishedTxt;
    @Bind(R.id.baby_mutual_in_progress)
    TextView mBabyMutualInProgressTxt;
    @Bind(R.id.baby_mutual_finished)
    TextView mBabyMutualFinishedTxt;
    @Bind(R.id.theme_eval_in_progress)
    TextView mThemeEvalInProgressTxt;
    @Bind(R.id.theme_eval_finished)
    TextView mThemeEvalFinishedTxt;

    /**
     * Holds the remoteId of CurrentSelection's current class; it is the key sent with the status
     * request.
     */
    private int babyId;

    /**
     * Per-category counts start at 0 and keep that value when the response has no entry for a
     * category, so the labels then show 0.
     */
    private int teacherInProgress;
    private int teacherFinished;
    private int parentInProgress;
    private int parentFinished;
    private int babySelfInProgress;
    private int babySelfFinished;
    private int babyMutualInProgress;
    private int babyMutualFinished;
    private int themeInProgress;
    private int themeFinished;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_comment_category);
        // bind has to run after setContentView so the ids exist in the layout, and before
        // loadAssessmentStatus so updateCounters finds non-null views.
        ButterKnife.bind(this);

        babyId   = CurrentSelection.getCurrentClass(this).remoteId;
        setTitle("选择评价分类");

        loadAssessmentStatus();
    }

    private void loadAssessmentStatus() {
        // The dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();

        // Retrofit delivers success and failure on the Android main thread, which lets the
        // callbacks dismiss the dialog and update text views directly.
        ApiClient.getService(this).getEvaluationTasksStatus(babyId, new Callback<DDEvaluationTasksStatus>() {
            @Override
            public void success(DDEvaluationTasksStatus status, Response response) {
                progressDialog.dismiss();
                // If the list is null, neither the fields nor the labels change, so the labels
                // keep the text from the layout.
                if (status.evaluationTasks != null) {
                    for (DDEvaluationTaskStatus taskStatus: status.evaluationTasks) {
                        // Entries are matched on the server's type string; an unknown type is
                        // skipped, and a repeated type overwrites earlier values, e.g. Teacher
                        // entries with inProgress 2 then 5 leave teacherInProgress at 5.
                        switch (taskStatus.type) {
                            case "EvaluationTemplate::Teacher":
                                teacherInProgress = taskStatus.inProgress;
                                teacherFinished = taskStatus.isDone;
                                break;
                            case "EvaluationTemplate::Parent":
                                parentInProgress = taskStatus.inProgress;
                                parentFinished = taskStatus.isDone;
                                break;
                            case "EvaluationTemplate::ChildSelf":
                                babySelfInProgress = taskStatus.inProgress;
                                babySelfFinished = taskStatus.isDone;
                                break;
                            case "EvaluationTemplate::ChildMutual":
                                babyMutualInProgress = taskStatus.inProgress;
                                babyMutualFinished = taskStatus.isDone;
                                break;
                            case "EvaluationTemplate::Theme":
                                themeInProgress = taskStatus.inProgress;
                                themeFinished = taskStatus.isDone;
                                break;
                        }
                    }

                    // Runs once after the loop, so all ten labels reflect the complete response.
                    updateCounters();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
                // The counters and labels keep whatever values they had before the request.
                Toast.makeText(ChooseAssessmentCategoryActivity.this, "网络错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Formats each count into label text, e.g. teacherInProgress 3 becomes "正在进行: 3"; pairs follow
     * the field names rather than the order of the layout.
     */
    private void updateCounters() {
        mTeacherEvalInProgressTxt.setText(String.format("正在进行: %d", teacherInProgress));
        mTeacherEvalFinishedTxt.setText(String.format("已完成: %d", teacherFinished));
        mParentEvalInProgressTxt.setText(String.format("正在进行: %d", parentInProgress));
        mParentEvalFinishedTxt.setText(String.format("已完成: %d", parentFinished));
        mBabyMutualInProgressTxt.setText(String.format("正在进行: %d", babyMutualInProgress));
        mBabyMutualFinishedTxt.setText(String.format("已完成: %d", babyMutualFinished));
        mBabySelfInProgressTxt.setText(String.format("正在进行: %d", babySelfInProgress));
        mBabySelfFinishedTxt.setText(String.format("已完成: %d", babySelfFinished));
        mThemeEvalInProgressTxt.setText(String.format("正在进行: %d", themeInProgress));
        mThemeEvalFinishedTxt.setText(String.format("已完成: %d", themeFinished));
    }

    /**
     * The numbers 1 to 4 passed from these handlers must agree with the switch in
     * ChooseEvaluationTemplatesActivity.loadTemplates.
     */
    @OnClick(R.id.teacher_eval_container)
    void onTeacherEvalClick() {
        startTemplateSelection(1);
    }

    @OnClick(R.id.parent_eval_container)
    void onParentEvalClick() {
        startTemplateSelection(2);
    }

    @OnClick(R.id.baby_self_container)
    void onBabySelfClick() {
        startTemplateSelection(3);
    }

    @OnClick(R.id.baby_mutual_container)
    void onBabyMutualClick() {
        startTemplateSelection(4);
    }

    // Task types: 1 teacher, 2 parent, 3 child self, 4 child mutual
    private void startTemplateSelection(int taskType) {
        // The extra key must be the same string ChooseEvaluationTemplatesActivity reads; finish
        // removes this screen, so going back from the next one skips it.
        Intent intent = new Intent(this, ChooseEvaluationTemplatesActivity.class);
        intent.putExtra("extras_key_evaluation_task_type", taskType);
        startActivity(intent);
        finish();
    }

}
