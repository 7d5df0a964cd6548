/*
 * Shows one student to a parent, with name, avatar and counts of positive and negative points for
 * the month from DDUtils.getCurrentMonth. The student comes from DashboardActivity, or from saved
 * state if that has none, and the class comes from the intent. The counts come from the server,
 * with the student's cached totals used when the request fails. Both buttons open the point
 * category picker. When the picker returns OK, this screen opens the class stream, passes on
 * whether to show the upload queue, sets its own result and finishes.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

@SuppressWarnings("rawtypes")
public class StudentActivity extends DDPopupActivity implements View.OnClickListener {

    ////////////////////////////////////////////////////////////////////
    //
    // Constants

    private static final String TAG = "StudentActivity";

    ////////////////////////////////////////////////////////////////////
    //
    // local variables

    private DDStudent mStudent;

    /**
     * Read from the intent and passed to the points request and to every activity started from
     * here.
     */
    private DDClassRecord mClassRecord;

    private ImageView mAvatarImageView;

    private ImageView mCountPosImageView;

    private ImageView mCountNegImageView;

    private TextView mCountPosTextView;

    private TextView mCountNegTextView;

    private Button mPositiveButton;

    private Button mNegativeButton;

    private TextView mNameTextView;

    ////////////////////////////////////////////////////////////////////
    //
    // Activity related methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);

        // get student from dashboard
        mStudent = DashboardActivity.currentStudent(this);
        // Falls back to the student saved in onSaveInstanceState when the dashboard can no longer
        // supply one.
        if (mStudent == null && savedInstanceState != null) {
            // fall back to the saved instance state
            mStudent = (DDStudent) Parcels.unwrap(savedInstanceState.getParcelable("extras_key_student"));
        }
        // Without a student, the screen closes before any view or mStudent field is used.
        if (mStudent == null) {
            // no student available
            finish();
            return;
        }
        mClassRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");

        // The counter views are looked up before the request is sent, because its callback writes
        // to them.
        mCountPosImageView = (ImageView) findViewById(R.id.count_pos);
        mCountPosTextView = (TextView) findViewById(R.id.count_pos_tv);
        mCountNegImageView = (ImageView) findViewById(R.id.count_neg);
        mCountNegTextView = (TextView) findViewById(R.id.count_neg_tv);

        // make server call and update
        getRecentPointsByParentFromServer();

        mAvatarImageView = (ImageView) findViewById(R.id.student_large_avatar);
        mNameTextView = (TextView) findViewById(R.id.student_name);
        mNameTextView.setText(mStudent.fullName);

        DDUtils.loadAvatarWithGenderAndUrl(this, mStudent.gender, mStudent.avatarUrlSmall,
                mAvatarImageView);

        mPositiveButton = (Button) findViewById(R.id.button_pos);
        mPositiveButton.setOnClickListener(this);
        mNegativeButton = (Button) findViewById(R.id.button_neg);
        mNegativeButton.setOnClickListener(this);
    }

    private void getRecentPointsByParentFromServer() {
        DDApiClient.getParentPointsInClass(this, mClassRecord, mStudent, DDUtils.getCurrentMonth())
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(final Exception e, JsonObject jsonObject) {
                        handlePostResult(e, jsonObject);
                    }
                });
    }

    /**
     * Counts each returned record by its positive flag: three records with two positive give 2 and
     * 1. On error, it uses the absolute values of the student's cached totals instead.
     */
    private void handlePostResult(Exception e, JsonObject jsonObject) {
        int countPos = 0;
        int countNeg = 0;

        // check for error occur
        if (e == null) {

            ArrayList<DDPointRecord> pointRecords = (ArrayList<DDPointRecord>) DDApiClient
                    .getArrayListFromJson(jsonObject, "points",
                            DDPointRecord.class);

            for (DDPointRecord record : pointRecords) {
                if (record.positive) {
                    countPos += 1;
                } else {
                    countNeg += 1;
                }
            }
        } else {
            countPos = Math.abs(mStudent.recentPosPointsByParent);
            countNeg = Math.abs(mStudent.recentNegPointsByParent);
        }

        updateCounterView(countPos, countNeg);
    }

    /**
     * A zero count hides its icon and number with INVISIBLE, so the layout keeps its space.
     */
    private void updateCounterView(int countPos, int countNeg) {
        // display number
        if (countPos > 0) {
            mCountPosImageView.setVisibility(View.VISIBLE);
            mCountPosTextView.setText(Integer.toString(countPos));
            mCountPosTextView.setVisibility(View.VISIBLE);
        } else {
            mCountPosImageView.setVisibility(View.INVISIBLE);
            mCountPosTextView.setVisibility(View.INVISIBLE);

        }
        if (countNeg > 0) {
            mCountNegImageView.setVisibility(View.VISIBLE);
            mCountNegTextView.setText(Integer.toString(countNeg));
            mCountNegTextView.setVisibility(View.VISIBLE);
        } else {
            mCountNegImageView.setVisibility(View.INVISIBLE);
            mCountNegTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The picker takes a list of students, so this one student is wrapped in a list. Request code
     * 1 is matched in onActivityResult, and extras_is_teacher is false because a parent is
     * scoring.
     */
    private void createPointRecord(boolean pos) {
        ArrayList<DDStudent> studentList = new ArrayList<DDStudent>();
        studentList.add(mStudent);

        Intent i = new Intent(this, PointCategoriesActivity.class);
        i.putExtra("extras_key_class", mClassRecord);
        i.putExtra("extras_key_pos_neg", pos);
        i.putExtra("extras_key_students", Parcels.wrap(studentList));
        i.putExtra("extras_is_teacher", false);
        startActivityForResult(i, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPageName() {
        return "家长打分-选择类别";
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.button_pos) {
            createPointRecord(true);
        } else if (vId == R.id.button_neg) {
            createPointRecord(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore the student when the dashboard cannot supply it.
        outState.putParcelable("extras_key_student", Parcels.wrap(mStudent));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only a confirmed point record opens the stream. extras_start_postjob is
                // forwarded so that SocialStreamActivity opens the upload queue when asked.
                if (resultCode == Activity.RESULT_OK) {
                    boolean startPostJob = false;
                    if (data != null) {
                        startPostJob = data.getBooleanExtra("extras_start_postjob", false);
                    }
                    Intent i = new Intent(this, SocialStreamActivity.class);
                    i.putExtra("extras_key_class", mClassRecord);
                    i.putExtra("extras_start_postjob", startPostJob);
                    startActivity(i);
                    // The picker's data is passed back to this screen's caller before it closes.
                    setResult(Activity.RESULT_OK, data);
                    finish();

                }
                break;
        }
    }

}
