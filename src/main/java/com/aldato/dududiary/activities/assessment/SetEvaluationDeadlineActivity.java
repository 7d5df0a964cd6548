/*
 * Lets a teacher set the title and reminder date of an evaluation task, either creating one from a
 * template or editing an existing task, chosen by a boolean intent extra. onCreate reads the
 * template or task from the intent and fills the form through populateForm. The title and deadline
 * rows open dialogs that write into the shared title and deadlineDate fields, which the done menu
 * item sends to the server through ApiClient. On success it sends a local "created" or "modified"
 * broadcast, which TeacherAssessmentListFragment listens for to reload, and then closes the
 * screen.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.QuestionTemplateListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDEvaluationTask;
import com.aldato.dududiary.models.DDEvaluationTemplate;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.EditTextDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetEvaluationDeadlineActivity extends DDActionBarActivity {

    @Bind(R.id.eval_title) TextView mEvalTitle;
    @Bind(R.id.eval_deadline) TextView mEvalDeadline;
    @Bind(R.id.title_container) LinearLayout mTitleContainer;
    @Bind(R.id.deadline_container) LinearLayout mDeadlineContainer;
    @Bind(R.id.question_template) RecyclerView mQuestionTemplate;

    /**
     * Server error code that the create call treats as a duplicate: it shows a dialog saying this
     * month's parent evaluation already exists instead of the plain failure toast.
     */
    private static final int DUPLICATE_TASK_ERROR_CODE = 51;

    /**
     * Rebuilt each time the deadline dialog opens, only to seed the date picker.
     */
    private Calendar deadlineCalendar;
    /**
     * The values actually sent to the server; deadlineDate is kept in yyyy-MM-dd form, the same
     * pattern that is parsed and produced on this screen.
     */
    private String title, deadlineDate;
    /**
     * Taken from the current class selection and sent only when creating a task.
     */
    private int classRecordId;

    private LinearLayoutManager layoutManager;
    private QuestionTemplateListAdapter questionAdapter;

    private DDEvaluationTemplate template;
    /**
     * task and taskId are set only in edit mode; template is set in both modes.
     */
    private boolean editMode;
    private DDEvaluationTask task;
    private int taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_set_deadline);

        // initial view
        ButterKnife.bind(this);

        // A missing extra defaults to false, so the screen runs in create mode.
        editMode = getIntent().getBooleanExtra("extras_key_evaluation_operation_type", false);

        if (editMode) {
            task = (DDEvaluationTask) getIntent().getSerializableExtra("extras_key_evaluation_task");
            // Edit mode dereferences the task, so the task extra must be present; the question
            // template then comes from the task itself.
            taskId = task.remoteId;
            template = task.evaluationTemplate;
        } else {
            template = (DDEvaluationTemplate) getIntent().getSerializableExtra(
                    "extras_key_evaluation_template");
        }

        classRecordId = CurrentSelection.getCurrentClass(this)
                .remoteId;

        layoutManager = new LinearLayoutManager(this);
        mQuestionTemplate.setLayoutManager(layoutManager);
        questionAdapter = new QuestionTemplateListAdapter(this);
        mQuestionTemplate.setAdapter(questionAdapter);

        setTitle("标题与到期时间");

        // With no template the form stays unset, leaving title and deadlineDate null.
        if (template != null) {
            populateForm();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            // Both text views must hold text; otherwise the done tap falls through to super with
            // no request and no message.
            if (mEvalTitle.getText().length() > 0 && mEvalDeadline.getText().length() > 0) {
                if (editMode) {
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("修改评价任务中...");
                    progressDialog.show();

                    // Editing sends only the date and title, so the template and class of an
                    // existing task cannot change here.
                    Map<String, String> params = new HashMap<>();
                    params.put("remind_date", deadlineDate);
                    params.put("title", title);

                    ApiClient.getService(this)
                            .updateEvaluationTask(taskId, params, new Callback<DDEvaluationTask>() {

                                @Override
                                public void success(DDEvaluationTask task, Response response) {
                                    progressDialog.dismiss();
                                    // A null body dismisses the progress dialog but leaves the
                                    // screen open with no message.
                                    if (task != null) {
                                        Toast.makeText(SetEvaluationDeadlineActivity.this,
                                                "修改成功!", Toast.LENGTH_SHORT).show();
                                        // Broadcast before finishing so the open task lists reload
                                        // while this screen closes.
                                        LocalBroadcastManager.getInstance(SetEvaluationDeadlineActivity.this)
                                                .sendBroadcast(new Intent("com.aldato.dududiary.action_evaluation_task_modified"));
                                        SetEvaluationDeadlineActivity.this.finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(SetEvaluationDeadlineActivity.this,
                                            "修改失败! ", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("创建评价任务中...");
                    dialog.show();

                    // Creating also sends the template and class ids, which the server needs to
                    // build a new task.
                    Map<String, String> params = new HashMap<>();
                    params.put("evaluation_template_id", String.valueOf(template.remoteId));
                    params.put("class_record_id", String.valueOf(classRecordId));
                    params.put("remind_date", deadlineDate);
                    params.put("title", title);

                    ApiClient.getService(this)
                            .createEvaluationTask(params, new Callback<DDEvaluationTask>() {
                        @Override
                        public void success(DDEvaluationTask task, Response response) {
                            dialog.dismiss();
                            if (task != null) {
                                Toast.makeText(SetEvaluationDeadlineActivity.this,
                                        "创建成功!", Toast.LENGTH_SHORT).show();
                                LocalBroadcastManager.getInstance(SetEvaluationDeadlineActivity.this)
                                        .sendBroadcast(new Intent("com.aldato.dududiary.action_evaluation_task_created"));
                                SetEvaluationDeadlineActivity.this.finish();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            dialog.dismiss();

                            // Any other create error shows a short failure toast.
                            if (ApiClient.getErrorCode(error) == DUPLICATE_TASK_ERROR_CODE) {
                                // The "view" button only finishes this screen, returning to the
                                // previous one; the "cancel" button just dismisses the dialog and
                                // keeps the form.
                                final DDAlertDialog duplicateMsgDialog = new DDAlertDialog(SetEvaluationDeadlineActivity.this);
                                duplicateMsgDialog.setTitle("创建失败")
                                        .setMessage("本月家长评价已存在，请前往“家长评价任务”查看。")
                                        .setPositiveButton("查看",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        SetEvaluationDeadlineActivity.this.finish();
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                v -> dismissDialog(duplicateMsgDialog, v));
                                duplicateMsgDialog.show();
                            } else {
                                Toast.makeText(SetEvaluationDeadlineActivity.this,
                                        "创建失败!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }
        }

        // super runs for every item, including after the done branch has started a request.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.title_container)
    void onTitleClick() {
        // The dialog starts from the title currently shown, so the user edits rather than retypes
        // it.
        final EditTextDialog titleDialog = EditTextDialog.create(this);

        titleDialog
                .setTitle("修改评价标题")
                .setText(mEvalTitle.getText().toString())
                .setPositiveButton(android.R.string.ok,
                        (dialogInterface, i) -> onTitleEdited(titleDialog, dialogInterface, i))
                .setNegativeButton(android.R.string.cancel,
                        null)
                .show();
    }

    void onTitleEdited(EditTextDialog titleDialog, DialogInterface dialogInterface, int i) {
        // Storing into title is what makes the edit reach the server; an empty entry empties
        // mEvalTitle and so blocks the done action.
        title = titleDialog.getText();
        mEvalTitle.setText(title);
    }

    @OnClick(R.id.deadline_container)
    void onDeadlineClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater()
                .inflate(R.layout.date_picker_dialog, null);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        datePicker.setCalendarViewShown(false);

        // The calendar starts at the current time and is then overwritten from deadlineDate, so
        // the picker opens at the deadline already chosen.
        deadlineCalendar = Calendar.getInstance();
        deadlineCalendar.setTimeInMillis(System.currentTimeMillis());
        DDUtils.parseDateInto(deadlineCalendar, deadlineDate,
                "yyyy-MM-dd");

        // Calendar.MONTH is zero-based, which matches what DatePicker.init expects, so no
        // adjustment is needed here.
        datePicker.init(deadlineCalendar.get(Calendar.YEAR),
                deadlineCalendar.get(Calendar.MONTH),
                deadlineCalendar.get(Calendar.DAY_OF_MONTH),
                null); // not attach any listener initially

        builder.setView(dialogView);
        builder.setTitle(R.string.dialog_title_select_birthday);
        builder.setPositiveButton(android.R.string.ok,
                (dialogInterface, i) -> onDateSelected(datePicker, dialogInterface, i));
        builder.setNegativeButton(android.R.string.cancel,
                (dialogInterface, i) -> dismissDialog(dialogInterface, i));

        builder.create().show();
    }

    void onDateSelected(DatePicker datePicker, DialogInterface dialogInterface, int i) {
        // DatePicker months are zero-based, hence the +1; for example month index 2 and day 5 give
        // "-03-05" after the year, matching the yyyy-MM-dd pattern parsed above.
        deadlineDate = String.format("%d-%02d-%02d",
                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        mEvalDeadline.setText(deadlineDate);

        // The picker dialog is closed after the new date is stored and shown.
        dialogInterface.cancel();
    }

    /**
     * Overload for builder dialog buttons, which report the dialog and the button index.
     */
    static void dismissDialog(DialogInterface dialog, int clickedButton) {
        dialog.cancel();
    }

    /**
     * Overload for DDAlertDialog buttons, which report the clicked view instead.
     */
    static void dismissDialog(DDAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Editing starts from the task's own title and remind date; a new task starts from the
     * template's title and today's date.
     */
    private void populateForm() {
        title = editMode ? task.title : template.title;
        mEvalTitle.setText(title);

        if (editMode) {
            deadlineDate = task.remindDate;
        } else {
            // Uses the device's default locale and time zone, producing today's date in the same
            // pattern that onDeadlineClick parses.
            deadlineDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }

        mEvalDeadline.setText(deadlineDate);

        // The question list always comes from the template; in edit mode that is the task's own
        // template.
        questionAdapter.setTemplates(template.questionTemplates);
    }
}
