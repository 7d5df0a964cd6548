/*
 * Lets a teacher or parent pick a city, then a school, then a class name, and submits a new class
 * to the backend. onCreate wires the three picker rows and the Next button to onClick, and starts
 * a location client whose listener pre-fills the city once. Each row opens a chooser with
 * startActivityForResult. onActivityResult stores the pick, clears any later picks that depend on
 * a changed earlier one, and re-checks the Next button. Next posts the class name to createClass;
 * on success teachers go on to adding students and parents to adding a child, and either of those
 * returning RESULT_OK ends this screen with RESULT_OK too.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.parent.ParentAddChildToClassActivity;
import com.aldato.dududiary.activities.teacher.TeacherAddStudentsActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPreferenceItem;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateClassInCityActivity extends DDActionBarActivity implements
        View.OnClickListener {
    private static final String LOG_TAG = "CreateClassCityActivity";

    /**
     * Request codes that onActivityResult switches on; each one matches a startActivityForResult
     * call, either in onClick or in the createClass success callback.
     */
    private static final int REQUEST_CODE_CITY = 1;
    private static final int REQUEST_CODE_SCHOOL = 2;
    private static final int REQUEST_CODE_CLASS_NAME = 3;
    private static final int REQUEST_CODE_ADD_STUDENTS = 4;
    private static final int REQUEST_CODE_ADD_CHILD = 5;
    /**
     * Picker rows whose information text shows the current city, school and class name picks.
     */
    private DDPreferenceItem cityItem, schoolItem, classNameItem;
    private LocationClient locationClient;
    public CityLocationListener locationListener;
    private Button nextButton;
    /**
     * Filled either by the first location fix or by the city chooser. Of the three, only city is
     * checked before the school row opens and before Next is enabled.
     */
    private String city, province, district;
    /**
     * school and className start as empty strings so updateNextButton keeps Next disabled until
     * both are picked. They are reset to empty when an earlier pick changes.
     */
    private String school = "";
    private String className = "";
    /**
     * Server id of the chosen school. It is sent to the class chooser and passed to createClass as
     * the school the class belongs to.
     */
    private int schoolId;
    /**
     * Location options applied in startLocation; both values are passed to the location client
     * unchanged.
     */
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Battery_Saving;
    private String coorType = "gcj02";

    private boolean isParent; // whether the current profile is a parent
    /*
     * Student passed in the activity's extras; for parents it is forwarded
     * to the class selecting activity.
     */
    private DDStudent student;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_create_class_in_city);
        // The listener is registered before startLocation starts the client, so it is already in
        // place when fixes arrive.
        locationClient = new LocationClient(this);
        locationListener = new CityLocationListener();
        locationClient.registerLocationListener(locationListener);
        cityItem = (DDPreferenceItem) findViewById(R.id.class_city);
        schoolItem = (DDPreferenceItem) findViewById(R.id.class_scholl);
        classNameItem = (DDPreferenceItem) findViewById(R.id.class_name);
        nextButton = (Button) findViewById(R.id.next_btn);

        cityItem.setOnClickListener(this);
        schoolItem.setOnClickListener(this);
        classNameItem.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The role decides the page title, which extras go to the class chooser, and which screen
        // follows a successful create.
        DDUserProfile userProfile = DDUserProfile.getCurrentUserProfile(this);
        isParent = userProfile.isParent();
        Intent checkForStudent = getIntent();
        // Null when the caller passed no student; it is only forwarded for parents.
        student = (DDStudent) checkForStudent.getSerializableExtra("extras_key_student");

        startLocation();
        // Disables Next at start, because school and className are still empty.
        updateNextButton();
    }

    @Override
    protected void onStop() {
        // Stops location updates when the screen is no longer visible. startLocation is only
        // called from onCreate, so updates do not resume when the screen returns.
        locationClient.stop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change no picks, but the Next button is still re-checked
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CITY:
                    if (data != null) {
                        // A different city invalidates the school and class picks. For example,
                        // switching from city A to city B empties both rows, and Next stays
                        // disabled until they are chosen again. Picking the same city keeps them.
                        if (!data.getExtras().getString("city").equals(city)) {
                            schoolItem.setInformation("");
                            classNameItem.setInformation("");
                            school = "";
                            className = "";
                        }
                        city = data.getExtras().getString("city");
                        province = data.getExtras().getString("province");
                        district = data.getExtras().getString("district");
                        cityItem.setInformation(province + " " + city + " " + district);
                    }
                    break;
                case REQUEST_CODE_SCHOOL:
                    if (data != null) {
                        // The same rule one level down: a new school clears only the class name,
                        // and the city stays.
                        if (!data.getExtras().getString("school").equals(school)) {
                            classNameItem.setInformation("");
                            className = "";
                        }
                        school = data.getExtras().getString("school");
                        // Bundle.getInt returns 0 when the chooser sends no "schoolId".
                        schoolId = data.getExtras().getInt("schoolId");
                        schoolItem.setInformation(school);
                    }
                    break;
                case REQUEST_CODE_CLASS_NAME:
                    if (data != null) {
                        className = data.getExtras().getString("extras_key_class_name");
                        classNameItem.setInformation(className);
                    } else {
                        // No class name returned: finish this screen
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case REQUEST_CODE_ADD_STUDENTS:
                    // The follow-up screens return RESULT_OK once the flow is complete, so this
                    // screen passes RESULT_OK on to its own caller.
                    setResult(RESULT_OK);
                    finish(); // done after adding students
                    break;
                case REQUEST_CODE_ADD_CHILD:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
        // Runs for every result, including non-OK ones.
        updateNextButton();
    }

    private void updateNextButton() {
        // All three picks must be non-blank. For example, a className of "  " trims to empty and
        // keeps Next disabled.
        if (isNonEmpty(city) && isNonEmpty(school) && isNonEmpty(className)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private boolean isNonEmpty(String s) {
        // Trims before checking, unlike the TextUtils.isEmpty checks in onClick, so
        // whitespace-only values count as missing here.
        return s != null && !TextUtils.isEmpty(s.trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_city:
                Intent cityIntent = new Intent();
                cityIntent.setClass(this, SelectAddressActivity.class);
                startActivityForResult(cityIntent, REQUEST_CODE_CITY);
                break;
            case R.id.class_scholl:
                // The school chooser is filtered by city, so it only opens once a city is set. The
                // early return also skips the transition at the end of onClick.
                if (TextUtils.isEmpty(city)) {
                    Toast.makeText(this, "先选择城市!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent schollIntent = new Intent();
                schollIntent.putExtra("city", city);
                schollIntent.setClass(this, SelectSchoolActivity.class);
                startActivityForResult(schollIntent, REQUEST_CODE_SCHOOL);
                break;
            case R.id.class_name:
                // In the same way, the class chooser needs a school first.
                if (TextUtils.isEmpty(school)) {
                    Toast.makeText(this, "先选择幼儿园或机构!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent classIntent = new Intent();
                classIntent.putExtra("schoolId", schoolId);
                classIntent.putExtra("extras_key_school_name", school);
                // city and district are joined with no separator between them.
                classIntent.putExtra("extras_key_region", city + district);
                classIntent.putExtra("extras_current_is_parent", isParent);
                // The student is forwarded only for parents, and only when one was passed in.
                if (isParent && student != null) {
                    classIntent.putExtra("extras_key_student", student);
                }
                classIntent.setClass(this, SelectClassActivity.class);
                startActivityForResult(classIntent, REQUEST_CODE_CLASS_NAME);
                break;
            case R.id.next_btn:
                final ProgressDialog progressDialog = new ProgressDialog(this);
                // Cancelling the dialog only hides it; the request still runs, and its callbacks
                // dismiss the dialog.
                progressDialog.setCancelable(true);
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("name", className);
                // The request body carries only the class name and a fixed grade of "1". The
                // school is identified by schoolId, and the city is not sent.
                params.put("grade", "1");

                ApiClient.getService(this).createClass(schoolId, params, new Callback
                        <JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        progressDialog.dismiss();
                        // Builds the created class from the response JSON so it can be passed to
                        // the next screen.
                        DDClassRecord createdClass = ApiClient.fromJsonField(jsonObject,
                                null, DDClassRecord.class);
                        if (!isParent) {
                            // Teacher: save the class and go on to adding students
                            Intent nextStep = new Intent();
                            // Only the teacher branch saves the new class locally before moving
                            // on; the parent branch passes it on without saving.
                            createdClass.save(CreateClassInCityActivity.this);
                            nextStep.setClass(CreateClassInCityActivity.this,
                                    TeacherAddStudentsActivity.class);
                            nextStep.putExtra(
                                    "extras_key_class", createdClass);
                            startActivityForResult(nextStep, REQUEST_CODE_ADD_STUDENTS);
                        } else {
                            Intent nextStep = new Intent();
                            nextStep.setClass(CreateClassInCityActivity.this, ParentAddChildToClassActivity.class);
                            nextStep.putExtra("extras_key_class", createdClass);
                            startActivityForResult(nextStep, REQUEST_CODE_ADD_CHILD);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        // Only HTTP 400 responses are inspected for an app error code. Code 51 is
                        // shown as a duplicate class name; any other code or status shows a
                        // generic save failure.
                        if (ApiClient.getHttpStatus(error) == 400) {
                            switch (ApiClient.getErrorCode(error)) {
                                case 51:
                                    DDUtils.showRedToast(CreateClassInCityActivity.this, R.string.error_class_with_same_name_exists);
                                    break;
                                default:
                                    DDUtils.showRedToast(CreateClassInCityActivity.this, R.string.failed_to_save);
                                    break;
                            }
                        } else {
                            DDUtils.showRedToast(CreateClassInCityActivity.this, R.string.failed_to_save);
                        }
                    }
                });
                // Returns so the slide transition below is not applied, because the follow-up
                // screen is opened later from the callback.
                return;
        }
        // exit page animation
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    // config location client
    private void startLocation() {
        // Requests address details so the fix carries province, city and district. The 1000 ms
        // scan span repeats fixes, but the listener unregisters after the first one.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coorType);
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public String getPageTitle() {
        // isParent is set in onCreate from the current profile, so the title reflects that role.
        return isParent ? "家长创建班级" : "老师创建班级";
    }

    /**
     * Fills the city row from the first location result and then unregisters itself, so later
     * fixes cannot overwrite a city the user picked by hand.
     */
    public class CityLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String province = location.getProvince();
            String city = location.getCity();
            String district = location.getDistrict();
            StringBuilder sb = new StringBuilder();
            // Null parts are dropped from the label. For example, a null district gives "province
            // city " (with a trailing space) instead of a "null" word.
            sb.append(province != null ? province + " " : "");
            sb.append(city != null ? city + " " : "");
            sb.append(district != null ? district : "");
            // The raw values, possibly null, go into the activity fields. A null city keeps the
            // school row blocked until a city is chosen.
            CreateClassInCityActivity.this.city = city;
            CreateClassInCityActivity.this.province = province;
            CreateClassInCityActivity.this.district = district;
            cityItem.setInformation(sb.toString());
            locationClient.unRegisterLocationListener(this);
        }
    }
}
