/*
 * Shows one finished evaluation record: its author, its creation day, its answered questions and a
 * title built from the record title and the author. onCreate reads the ids from the launching
 * intent and calls loadRecord, which picks one of two server calls. Either success path ends in
 * showRecord, which fills the views and may turn on editing. When editing is on, the edit menu
 * item hands the record to EvaluationQuizActivity and closes this screen.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.EvaluationResultListAdapter;
import com.aldato.dududiary.models.DDEvaluationRecord;
import com.aldato.dududiary.models.DDEvaluationRecords;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;

import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 测评记录结果
 */
public class EvaluationRecordResultActivity extends DDActionBarActivity {

    @Bind(R.id.evaluation_author)
    TextView mEvaluationAuthor;

    @Bind(R.id.evaluation_created_at)
    TextView mEvaluationCreatedAt;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Task, student and record ids come from intent extras and are -1 when an extra is missing.
     */
    private int evaluationTaskId;

    private int studentId;

    private int recordId;

    /**
     * Chooses the lookup in loadRecord: true fetches by recordId, false fetches by task and
     * student.
     */
    private boolean fromClassCircle;

    /**
     * Set only by showRecord and read by onCreateOptionsMenu to decide whether the edit item
     * exists.
     */
    private boolean editable = false;

    private LinearLayoutManager layoutManager;

    private EvaluationResultListAdapter adapter;

    /**
     * The record last shown and the one passed to the edit screen; it is non-null whenever the
     * edit item is visible, because editing is only enabled inside showRecord.
     */
    private DDEvaluationRecord record;

    private String role;

    /**
     * Kept in a field so onDestroy can close a dialog that is still open when the activity goes
     * away.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_result);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        evaluationTaskId = intent.getIntExtra("extras_key_evaluation_task_id", -1);
        studentId = intent.getIntExtra("extras_key_student_id", -1);
        recordId = intent.getIntExtra("extras_key_evaluation_record_id", -1);
        fromClassCircle = intent.getBooleanExtra("extras_key_from_class_circle", false);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new EvaluationResultListAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, since showRecord hands the answers to that adapter.
        loadRecord();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On the first call editable is still false, so the menu starts without the edit item;
        // invalidateOptionsMenu in showRecord makes Android call this again once editing is
        // allowed.
        if (editable) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_edit) {
            Intent intent = new Intent();
            // The quiz screen gets the shown record in modify mode with images turned off; finish
            // then removes this screen from the back stack, so Back from the quiz does not return
            // here.
            intent.putExtra("extras_key_modify_evaluation_answer", true);
            intent.putExtra("extras_key_evaluation_record", record);
            intent.putExtra("extras_enable_images", false);
            intent.setClass(this, EvaluationQuizActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadRecord() {
        // The callbacks dismiss this local copy, while the field copy exists for onDestroy.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        progressDialog.setMessage("加载评价结果中...");
        progressDialog.show();

        role = DDUserProfile.currentRole(this);
        // The class-circle path fetches a single record by its id; the task path asks for the
        // student's records on a task and shows only the first.
        if (fromClassCircle) {
            ApiClient.getService(this).getEvaluationRecord(recordId, role, new Callback<DDEvaluationRecord>() {
                @Override
                public void success(final DDEvaluationRecord record, Response response) {
                    progressDialog.dismiss();

                    // A null body just closes the dialog and leaves the views empty.
                    if (record != null) {
                        showRecord(record);

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    Toast.makeText(EvaluationRecordResultActivity.this, "获取评价记录失败! ", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            ApiClient.getService(this).getStudentEvaluationRecords(evaluationTaskId, role, studentId, new Callback<DDEvaluationRecords>() {

                @Override
                public void success(final DDEvaluationRecords records, Response response) {
                    progressDialog.dismiss();

                    // Records after the first are ignored, and an empty or null list leaves the
                    // screen blank with no message.
                    if (records.evaluations != null && !records.evaluations.isEmpty()) {
                        final DDEvaluationRecord record = records.evaluations.get(0);
                        showRecord(record);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    // Both failure paths show the same short toast and leave the views unfilled.
                    Toast.makeText(EvaluationRecordResultActivity.this, "获取评价记录失败! ", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Stores the record for the edit action, then fills the labels, hands the questions to the
     * adapter, and sets the title to the record title, " - " and the author name; for example, a
     * record titled Quiz by author A gives "Quiz - A".
     */
    private void showRecord(DDEvaluationRecord record) {
        EvaluationRecordResultActivity.this.record = record;
        mEvaluationAuthor.setText(String.format("评价人: %s", EvaluationRecordResultActivity.this.record.author.fullName));
        // Formats createdAt as a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens.
        mEvaluationCreatedAt.setText(new SimpleDateFormat("yyyy-MM-dd").format(EvaluationRecordResultActivity.this.record.createdAt));
        adapter.setAnswers(EvaluationRecordResultActivity.this.record.evaluationQuestions);
        setTitle(EvaluationRecordResultActivity.this.record.title + " - " + EvaluationRecordResultActivity.this.record.author.fullName);

        // 只有评价的作者（老师）可以修改
        if (role.equals("teacher") && EvaluationRecordResultActivity.this.record.author.remoteId == DDUserProfile.getCurrentUserProfile(EvaluationRecordResultActivity.this).userId()) {
            // Editing is allowed only when the viewer acts as a teacher and the record's author id
            // equals the current user's id; invalidateOptionsMenu then rebuilds the menu so the
            // edit item appears.
            editable = true;
            invalidateOptionsMenu();
        }
    }
}
