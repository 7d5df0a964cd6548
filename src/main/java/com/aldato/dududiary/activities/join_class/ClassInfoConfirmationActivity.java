/*
 * Shows the details of a class the user is about to join and, once a four-character passcode is
 * entered, asks the server to join it. onCreate reads the class and an optional student from the
 * intent extras and the parent flag from the current profile, then fills the text views.
 * doValidation picks one of three paths from that flag and the student. A parent with a student
 * first checks for same-named students and either hands off to SameStudentsExistInClassActivity or
 * joins directly; a non-parent joins by passcode; a parent without a student fails at once. A
 * successful join saves the result locally, opens MainActivity and finishes this screen.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDDuplicatedStudentsInClass;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DigitsInputEditText;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClassInfoConfirmationActivity extends DDActionBarActivity {

    @Bind(R.id.class_name)
    TextView mClassName;

    @Bind(R.id.school_name)
    TextView mSchoolName;

    @Bind(R.id.class_grade)
    TextView mClassGrade;

    @Bind(R.id.school_year)
    TextView mSchoolYear;

    @Bind(R.id.class_member_cnt)
    TextView mClassMemberCnt;

    @Bind(R.id.created_at)
    TextView mCreatedAt;

    @Bind(R.id.class_admin)
    TextView mClassAdmin;

    @Bind(R.id.passcode_et)
    DigitsInputEditText mPasscodeEt;

    @Bind(R.id.error_tv)
    TextView mErrorTv;

    @Bind(R.id.done)
    Button mDoneBtn;

    /**
     * Read from the intent in onCreate. populateViews dereferences it, so the extra must be
     * present.
     */
    private DDClassRecord classRecord;
    /**
     * May be null; only the parent path sends requests that use it.
     */
    private DDStudent student;

    /**
     * Taken from the current user profile; decides which request doValidation sends.
     */
    private boolean isParent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info_confirmation);
        // Must run after setContentView, because the views are looked up in the layout just set;
        // until this call every @Bind field is null.
        ButterKnife.bind(this);

        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        student = (DDStudent) getIntent().getSerializableExtra("extras_key_student");
        isParent = DDUserProfile.getCurrentUserProfile(this).isParent();

        populateViews();
    }

    private void populateViews() {
        mClassName.setText(classRecord.name);
        mSchoolName.setText(classRecord.schoolName);
        mClassGrade.setText(classRecord.getGradeName());
        // The school year is shown only when both years are nonzero; if either is 0 the view keeps
        // its layout text.
        if (classRecord.startYear != 0 && classRecord.endYear != 0) {
            mSchoolYear.setText(classRecord.startYear + "-" + classRecord.endYear + "学年");
        }

        // Appending an empty string turns the count into text. A bare int passed to setText would
        // be read as a string resource id.
        mClassMemberCnt.setText(classRecord.studentsCount + "");
        mCreatedAt.setText(DateFormat.format("yyyy-MM-dd", classRecord.createdAt));

        mClassAdmin.setText(classRecord.getAdminNames());
    }

    @OnClick(R.id.done)
    public void doValidation(Button btn) {
        // Any input other than exactly four characters after trimming is ignored without feedback,
        // e.g. 123 or 12345 leave the screen as it is.
        if (mPasscodeEt.getText().toString().trim().length() != 4)
            return;

        final String passcode = mPasscodeEt.getText().toString();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("验证中,请稍后!");
        // The dialog is cancelable, so the user can dismiss it, but the request keeps running and
        // its callbacks still dismiss the dialog and navigate.
        progressDialog.setCancelable(true);
        progressDialog.show();

        if (isParent && student != null) {
            ApiClient.getService(this).checkDuplicatedStudents(classRecord.remoteId, passcode, student.remoteId, new Callback<DDDuplicatedStudentsInClass>() {
                @Override
                public void success(DDDuplicatedStudentsInClass duplicatedStudents, Response response) {
                    progressDialog.dismiss();
                    if (duplicatedStudents.duplicatedStudents != null && duplicatedStudents.duplicatedStudents.size() > 0) {
                        // There are students with the same name in the class, need to confirm
                        Intent intent = new Intent();
                        // These extras are Parceler wrappers, not the Serializable objects this
                        // screen reads, so the next screen must unwrap them. The passcode travels
                        // under extras_key_admin_phone.
                        intent.putExtra("extras_key_students_with_same_name", Parcels.wrap(duplicatedStudents.duplicatedStudents));
                        intent.putExtra("extras_key_class", Parcels.wrap(classRecord));
                        intent.putExtra("extras_key_student", Parcels.wrap(student));
                        intent.putExtra("extras_key_admin_phone", passcode);
                        intent.setClass(ClassInfoConfirmationActivity.this, SameStudentsExistInClassActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // No students with the same name in the class
                        ApiClient.getService(ClassInfoConfirmationActivity.this).joinClassWithStudent(student.remoteId, classRecord.remoteId, passcode, new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                progressDialog.dismiss();
                                // Save the student together with its class
                                student.classRecord = classRecord;
                                student.save(ClassInfoConfirmationActivity.this);
                                // Go back to main screen
                                Intent intent = new Intent();
                                // Passed as a Serializable extra, the same form in which onCreate
                                // here reads it.
                                intent.putExtra("extras_key_student", student);
                                intent.setClass(ClassInfoConfirmationActivity.this, MainActivity.class);
                                startActivity(intent);
                                // finish removes this screen, so Back from MainActivity does not
                                // return to the passcode form.
                                finish();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                progressDialog.dismiss();
                                // The dialog is already dismissed, and the passcode field and
                                // error text are left unchanged on this path.
                                DDUtils.showRedToast(ClassInfoConfirmationActivity.this, "加入班级失败!");
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    int httpStatus = ApiClient.getHttpStatus(error);
                    // Only HTTP 400 with error code 31 gets inline feedback: the field is cleared
                    // and bordered orange, and the error text is shown. Every other failure goes
                    // to DDUtils.showRedToast with a generic message.
                    if (httpStatus == 400) {
                        int errorCode = ApiClient.getErrorCode(error);
                        switch (errorCode) {
                            case 31:
                                mPasscodeEt.setBorderColor(getResources().getColor(R.color.new_home_orange));
                                mPasscodeEt.setText("");
                                mErrorTv.setVisibility(View.VISIBLE);
                                break;
                            default:
                                DDUtils.showRedToast(ClassInfoConfirmationActivity.this, "加入班级失败!");
                                break;
                        }
                    } else {
                        DDUtils.showRedToast(ClassInfoConfirmationActivity.this, "加入班级失败!");
                    }
                }
            });
        } else if (!isParent) {
            // Reads the field again instead of using the passcode local; both hold the same text
            // at this point.
            ApiClient.getService(this).joinClassByPasscode(classRecord.remoteId, mPasscodeEt.getText().toString(), new Callback<DDClassRecord>() {
                @Override
                public void success(DDClassRecord ddClassRecord, Response response) {
                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    // The class returned by the server, not the one passed in, is saved and
                    // forwarded to MainActivity.
                    ddClassRecord.save(ClassInfoConfirmationActivity.this);
                    intent.setClass(ClassInfoConfirmationActivity.this, MainActivity.class);
                    intent.putExtra("extras_key_class", ddClassRecord);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();

                    // Same handling as the parent path: only HTTP 400 with error code 31 clears
                    // the field, colours its border and shows mErrorTv, and everything else shows
                    // the generic toast.
                    int httpStatus = ApiClient.getHttpStatus(error);
                    if (httpStatus == 400) {
                        int errorCode = ApiClient.getErrorCode(error);
                        switch (errorCode) {
                            case 31:
                                mPasscodeEt.setBorderColor(getResources().getColor(R.color.new_home_orange));
                                mPasscodeEt.setText("");
                                mErrorTv.setVisibility(View.VISIBLE);
                                break;
                            default:
                                DDUtils.showRedToast(ClassInfoConfirmationActivity.this, "加入班级失败!");
                                break;
                        }
                    } else {
                        DDUtils.showRedToast(ClassInfoConfirmationActivity.this, "加入班级失败!");
                    }
                }
            });
        } else {
            // A parent with no student sends no request; the dialog is dismissed straight away and
            // the failure toast is shown.
            progressDialog.dismiss();
            DDUtils.showRedToast(this, "加入班级失败!");
        }
    }
}
