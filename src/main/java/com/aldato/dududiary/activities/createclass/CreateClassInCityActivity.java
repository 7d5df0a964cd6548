/*
 * Collects a city, a school and a class name through three picker screens, then creates the class
 * on the server and opens either the add-students or the add-child screen with the new class
 * record, depending on the parent flag. A Baidu location client starts in onCreate and fills in
 * the city from its first fix, after which the listener unregisters itself; onStop stops the
 * client. Picking a different city clears the school and class, and picking a different school
 * clears the class. checkNextBtn runs after every picker result, so Next is enabled only while all
 * three values are non-blank. When the follow-up screen returns OK, this activity also finishes
 * with RESULT_OK.
 */
package com.aldato.dududiary.activities.createclass;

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
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.network.models.DDError;
import com.aldato.dududiary.network.models.DDErrors;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPreferenceItem;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateClassInCityActivity extends DDActionBarActivity implements View.OnClickListener {

    private static final String TAG = "CreateClassCityActivity";

    /**
     * Request codes: each startActivityForResult call uses one of these, and onActivityResult
     * switches on them.
     */
    private static final int GET_CITY = 1;
    private static final int GET_SCHOOL = 2;
    private static final int GET_CLASS = 3;
    private static final int REQUEST_TEACHER_ADD_STUDENTS = 4;
    private static final int REQUEST_PARENT_ADD_CHILD = 5;

    private DDPreferenceItem city;
    private DDPreferenceItem school;
    private DDPreferenceItem name;
    private Button mNextBtn;
    private String mCityName = "";
    private String mSchoolName = "";
    private String mClassName = "";
    /**
     * Comes from the school picker's "schoolId" extra and is 0 until a school is picked; it is
     * passed to the class picker and used as the school for createClassInSchool.
     */
    private int schoolId;
    /**
     * Read from the "extras_current_is_parent" extra; it selects the page name and the follow-up
     * screen after creation, and is forwarded to the class picker.
     */
    private boolean mIsParent;

    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener = null;
    /**
     * Location mode and coordinate type string, applied to the client by InitLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;

    private String tempcoor = "gcj02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class_in_city);

        // The listener is registered before InitLocation starts the client, so the first fix
        // reaches MyLocationListener.
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        city = (DDPreferenceItem)findViewById(R.id.class_city);
        school = (DDPreferenceItem)findViewById(R.id.class_scholl);
        name = (DDPreferenceItem)findViewById(R.id.class_name);
        mNextBtn = (Button)findViewById(R.id.next_btn);

        city.setOnClickListener(this);
        school.setOnClickListener(this);
        name.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mIsParent = getIntent().getBooleanExtra("extras_current_is_parent", false);
        InitLocation();
        // Runs after InitLocation so Next starts disabled, because all three names are still empty
        // at this point.
        checkNextBtn();
    }

    @Override
    protected void onStop() {
        // Stops location updates before the activity leaves the screen; the client was started
        // only in onCreate.
        mLocationClient.stop();
        super.onStop();
    }


    @Override
    public String getPageName() {
        return mIsParent ? "家长创建班级" : "老师创建班级";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results change state, but checkNextBtn below still runs for cancelled pickers.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_CITY:
                    if (data != null) {
                        // Example: switching from one city to another clears the school and class
                        // so a school from the old city can't stay selected; reselecting the same
                        // city keeps them.
                        if(!data.getExtras().getString("city").equals(mCityName)) {
                            school.setInformation("");
                            name.setInformation("");
                            mSchoolName = "";
                            mClassName = "";
                        }
                        mCityName = data.getExtras().getString("city");
                        city.setInformation(mCityName);
                    }
                    break;
                case GET_SCHOOL :
                    if (data != null) {
                        // The same rule one level down: a different school clears the class name,
                        // while schoolId below is updated in every case.
                        if (!data.getExtras().getString("school").equals(mSchoolName)) {
                            name.setInformation("");
                            mClassName = "";
                        }
                        mSchoolName = data.getExtras().getString("school");
                        schoolId = data.getExtras().getInt("schoolId");
                        school.setInformation(mSchoolName);
                    }
                    break;
                case GET_CLASS :
                    if (data != null) {
                        mClassName = data.getExtras().getString("extras_key_class_name");
                        name.setInformation(mClassName);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                // Both follow-up screens end the flow the same way: their OK result is passed back
                // and this screen closes.
                case REQUEST_TEACHER_ADD_STUDENTS :
                    setResult(RESULT_OK);
                    finish();
                    break;
                case REQUEST_PARENT_ADD_CHILD :
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
        checkNextBtn();

    }

    /**
     * Example: city and school set but a class name of "  " trims to empty, so Next stays
     * disabled.
     */
    private void checkNextBtn() {

        if (!isNonEmtpyString(mCityName) ||
                !isNonEmtpyString(mSchoolName) ||
                !isNonEmtpyString(mClassName)) {
            mNextBtn.setEnabled(false);
        } else {
            mNextBtn.setEnabled(true);
        }

    }

    /**
     * Returns false for null, empty or whitespace-only text.
     */
    private boolean isNonEmtpyString(String str) {
        if (str == null || TextUtils.isEmpty(str.trim())) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id ==  R.id.next_btn) {
            // The dialog can be cancelled, which only hides it; the request continues and its
            // callback still runs.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCancelable(true);
            pd.show();
            // The class name is posted with a fixed grade of "1" to the school chosen by schoolId.
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", mClassName);
            params.put("grade", "1");
            DDApiClient.getRestService(this).createClassInSchool(schoolId, params, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {

                    pd.dismiss();
                    // The response is mapped to a DDClassRecord and handed to the next screen,
                    // whose OK result returns through request code 4 or 5.
                    DDClassRecord classRecord = (DDClassRecord) DDApiClient.getObjectFromJson
                            (jsonObject, null, DDClassRecord.class);
                    if (!mIsParent) {
                        Intent i = new Intent();
                        i.setClass(CreateClassInCityActivity.this, TeacherAddStudentsActivity.class);
                        i.putExtra("extras_key_class", classRecord);
                        startActivityForResult(i, REQUEST_TEACHER_ADD_STUDENTS);
                    } else {
                        Intent i = new Intent();
                        i.setClass(CreateClassInCityActivity.this, ParentAddChildToClassActivity.class);
                        i.putExtra("extras_key_class", classRecord);
                        startActivityForResult(i, REQUEST_PARENT_ADD_CHILD);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    pd.dismiss();
                    try {
                        // getBodyAs throws a RuntimeException when the body can't be read as
                        // DDErrors, which falls to the generic save-failure dialog; an empty error
                        // list shows no dialog.
                        DDErrors errs = (DDErrors)error.getBodyAs(DDErrors.class);
                        if (errs.errors.size() > 0) {
                            DDError err = errs.errors.get(0);
                            // Only the first error is checked: code 21 shows the same-name message
                            // and any other code shows the generic save failure.
                            if (err.code == 21) {
                                DDUtils.showErrorDialog(CreateClassInCityActivity.this, R.string
                                        .error_class_with_same_name_exists);
                            } else {
                                DDUtils.showErrorDialog(CreateClassInCityActivity.this, R.string
                                        .failed_to_save);
                            }
                        }
                    } catch (RuntimeException e) {
                        DDUtils.showErrorDialog(CreateClassInCityActivity.this, R.string
                                .failed_to_save);
                    }

                }
            });
        } else {
            if (id == R.id.class_city) {
                Intent i = new Intent();
                i.setClass(this, SelectCityActivity.class);
                startActivityForResult(i, GET_CITY);
            } else if (id == R.id.class_scholl) {
                // The school picker needs a city first and receives the city name as its "city"
                // extra.
                if (TextUtils.isEmpty(mCityName)) {
                    Toast.makeText(this, "先选择城市!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent();
                i.putExtra("city", mCityName);
                i.setClass(this, SelectSchoolActivity.class);
                startActivityForResult(i, GET_SCHOOL);
            } else if (id == R.id.class_name) {
                // The class picker needs a school first and receives schoolId and the parent flag.
                if (TextUtils.isEmpty(mSchoolName)) {
                    Toast.makeText(this, "先选择幼儿园或机构!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent();
                i.putExtra("schoolId", schoolId);
                i.setClass(this, SelectClassActivity.class);
                i.putExtra("extras_current_is_parent", mIsParent);
                startActivityForResult(i, GET_CLASS);
            }
            // Reached after a picker is started; the early returns above skip the transition.
            overridePendingTransition(R.anim.slide_up, R.anim.hold);
        }
    }

    /**
     * Handles only the first fix: it passes the fix's city to logMsg and then unregisters itself,
     * so later fixes from the 1000 ms scan are ignored.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            logMsg(location.getCity());
            //Receive Location
            mLocationClient.unRegisterLocationListener(this);
        }

    }

    /**
     * 显示请求字符串
     */
    public void logMsg(String str) {
        // Overwrites mCityName with the located city without clearing the school or class, unlike
        // the GET_CITY path.
        try {
            if (city != null){
                mCityName = str;
                city.setInformation(mCityName);
            } else {
                city.setInformation(null);
            }
        } catch (Exception e) {
            city.setInformation(null);
            e.printStackTrace();
        }
    }

    /**
     * 初始化定位
     */
    private void InitLocation() {
        // The address is requested so that the fix carries a city name; the 1000 ms span sets how
        // often the client requests a fix.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//设置坐标类型
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // Started only after setLocOption so the options above apply to the first request.
        mLocationClient.start();
    }
}
