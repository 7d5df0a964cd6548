/*
 * Shows a summary of a class the user wants to create and, when the done button is pressed, asks
 * the server to create it under the class's school. The class and region come from intent extras,
 * and the admin name and phone come from the current user profile; populateViews only displays
 * them. On success the returned class is saved and MainActivity is opened. If the server answers
 * HTTP 400 with error code 51, the school's classes are fetched and a class with a matching name
 * is opened in ClassInfoConfirmationActivity for joining instead. Other failures show a red toast.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDClassRecords;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmCreatingClassActivity extends DDActionBarActivity {

    @Bind(R.id.class_name)
    TextView mClassName;

    @Bind(R.id.region)
    TextView mRegion;

    @Bind(R.id.school_name)
    TextView mSchoolName;

    @Bind(R.id.class_grade)
    TextView mClassGrade;

    @Bind(R.id.school_year)
    TextView mSchoolYear;

    @Bind(R.id.class_admin)
    TextView mClassAdmin;

    @Bind(R.id.admin_phone)
    TextView mAdminPhone;

    @Bind(R.id.done_btn)
    Button mDoneBtn;

    /**
     * Supplies the name, grade, school years and school id sent in the create request; read from
     * the intent in onCreate.
     */
    private DDClassRecord classRecord;

    /**
     * Display only, like the two fields below; a null value is shown as empty text.
     */
    private String region;
    private String userFullName;
    private String mobilePhone;

    /**
     * Replaced by the server list when a create attempt fails with code 51.
     */
    private ArrayList<DDClassRecord> classes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_create_class);
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        region = getIntent().getStringExtra("extras_key_region");
        userFullName = DDUserProfile.getCurrentUserProfile(this).fullName;
        // Assumes the current profile and its user are present; if either is null, this line
        // throws.
        mobilePhone = DDUserProfile.getCurrentUserProfile(this).user.mobilePhone;
        populateViews();
    }

    private void populateViews() {
        mClassName.setText(classRecord.name);
        mRegion.setText(region != null ? region : "");

        mSchoolName.setText(classRecord.schoolName);
        mClassGrade.setText(classRecord.getGradeName());
        // As on the join screen, the school year appears only when both years are nonzero.
        if (classRecord.startYear != 0 && classRecord.endYear != 0) {
            mSchoolYear.setText(classRecord.startYear + "-" + classRecord.endYear + "学年");
        }

        mClassAdmin.setText(userFullName != null ? userFullName : "");
        mAdminPhone.setText(mobilePhone != null ? mobilePhone : "");

    }

    @OnClick(R.id.done_btn)
    void onDoneBtnClick(Button btn) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Every value is sent as a string, and numeric fields become text by appending an empty
        // string, e.g. grade 3 is sent as "3" and a year of 0 as "0".
        Map<String, String> params = new HashMap<>();
        params.put("grade", classRecord.grade + "");
        params.put("name", classRecord.name);
        params.put("start_year", classRecord.startYear + "");
        params.put("end_year", classRecord.endYear + "");

        ApiClient.getService(this).createClass(classRecord.schoolId, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                progressDialog.dismiss();
                // The response body is parsed into a class record whose name feeds the success
                // toast; that record is then saved and passed on.
                DDClassRecord ddClassRecord = ApiClient.fromJsonField(jsonObject, null, DDClassRecord.class);
                Toast.makeText(ConfirmCreatingClassActivity.this, ddClassRecord.name + "班级创建成功!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                ddClassRecord.save(ConfirmCreatingClassActivity.this);
                intent.setClass(ConfirmCreatingClassActivity.this, MainActivity.class);
                intent.putExtra("extras_key_class", ddClassRecord);
                startActivity(intent);
                // finish keeps Back from returning to this form once the class exists.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                int httpStatus = ApiClient.getHttpStatus(error);
                if (httpStatus == 400) {
                    int errorCode = ApiClient.getErrorCode(error);
                    switch (errorCode) {
                        // On code 51 the school's classes are fetched. A class with exactly the
                        // requested name is opened for joining; otherwise the first one in server
                        // order whose name contains the requested name is, e.g. a request for
                        // "Class 2" also matches "Class 2A".
                        case 51:
                            ApiClient.getService(ConfirmCreatingClassActivity.this).getSchoolClasses(classRecord.schoolId, new Callback<DDClassRecords>() {
                                @Override
                                public void success(DDClassRecords ddClassRecords, Response response) {
                                    // Stores the fetched list in the field, replacing any earlier
                                    // one.
                                    classes = ddClassRecords.classes;
                                    DDClassRecord foundClass = null;
                                    // The loop variable shadows the field, so the requested name
                                    // is read through
                                    // ConfirmCreatingClassActivity.this.classRecord.
                                    for (DDClassRecord classRecord : classes) {
                                        if (classRecord.name.equals(ConfirmCreatingClassActivity.this.classRecord.name)) {
                                            foundClass = classRecord;
                                            break;
                                        }
                                        // The null check keeps the first partial match; a later
                                        // exact match still replaces it through the branch above.
                                        if (foundClass == null && classRecord.name.contains(ConfirmCreatingClassActivity.this.classRecord.name)) {
                                            foundClass = classRecord;
                                        }
                                    }
                                    // With no match nothing more happens: the dialog was already
                                    // dismissed and no toast is shown.
                                    if (foundClass != null) {
                                        Intent intent = new Intent();
                                        // Only the class is passed, so
                                        // ClassInfoConfirmationActivity sees a null student and
                                        // only its non-parent path sends a request.
                                        intent.putExtra("extras_key_class", foundClass);
                                        intent.setClass(ConfirmCreatingClassActivity.this, ClassInfoConfirmationActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // There is no dialog to dismiss here, because it was closed
                                    // when the create request failed.
                                    DDUtils.showRedToast(ConfirmCreatingClassActivity.this, "创建班级失败!");
                                }
                            });
                            break;
                        default:
                            DDUtils.showRedToast(ConfirmCreatingClassActivity.this, "创建班级失败!");
                            break;
                    }
                } else {
                    DDUtils.showRedToast(ConfirmCreatingClassActivity.this, "创建班级失败!");
                }
            }
        });

    }
}
