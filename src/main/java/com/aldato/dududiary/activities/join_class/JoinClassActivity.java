/*
 * Joins the current user to a class using a six-character class code. Typing enables the join
 * button only at exactly six characters. A click then branches on the isParent extra: parents look
 * the class up with ApiClient.searchClass and go on to ParentAddChildToClassActivity, whose
 * RESULT_OK ends this screen with RESULT_OK, while teachers join directly through joinClassByCode
 * or joinClassWithId. If the intent carries a class that the current user administers, its code is
 * pre-filled.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.parent.ParentAddChildToClassActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JoinClassActivity extends DDActionBarActivity implements View.OnClickListener {
    /**
     * Request code for the add-child screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_ADD_CHILD = 1;

    @Bind(R.id.class_code)
    EditText mClassCode;
    @Bind(R.id.join_class_btn)
    Button mJoinClassBtn;


    private boolean isParent;
    private boolean isClassAdmin;

    /**
     * -1 when no class id extra is given; joinClass uses that value to choose the code-only
     * endpoint.
     */
    private int classId;
    private DDClassRecord classRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class);
        mJoinClassBtn.setOnClickListener(this);
        // Starts disabled; the TextWatcher below is the only place that enables it.
        mJoinClassBtn.setEnabled(false);

        classId = getIntent().getIntExtra("extras_key_class_id", -1);

        mClassCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enables joining; five or seven characters keep the button
                // disabled.
                if (s.length() == 6) {
                    mJoinClassBtn.setEnabled(true);
                } else {
                    mJoinClassBtn.setEnabled(false);
                }

            }
        });
        // setFilters replaces any filters the field already had with a single AllCaps filter, so
        // typed letters become upper case.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.AllCaps();
        mClassCode.setFilters(filters);

        // Read if current user is teacher or parent from intent
        isParent = getIntent().getBooleanExtra("extras_current_is_parent", false);

        // If a class is passed in, check whether the current user is one of its admins
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        if (classRecord != null) {
            DDUserProfile currentProfile = DDUserProfile.getCurrentUserProfile(this);

            // Admins are matched by the remoteId of the current profile's user, and the loop stops
            // at the first match.
            for (DDUser admin : classRecord.classAdmins(this)) {
                if (currentProfile.user.remoteId == admin.remoteId) {
                    isClassAdmin = true;
                    break;
                }
            }
        }

        if (isClassAdmin) {
            // Pre-filling the code fires the TextWatcher, so a six-character code enables the
            // button without any typing.
            mClassCode.setText(classRecord.classCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add-child result closes this screen; other results leave it open for
        // another attempt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CHILD:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps an options menu from being shown on this screen.
        return false;
    }

    private void openAddChildScreen(DDClassRecord classRecord) {
        Intent intentAddChild = new Intent();
        intentAddChild.setClass(this, ParentAddChildToClassActivity.class);
        intentAddChild.putExtra("extras_key_class", classRecord);
        startActivityForResult(intentAddChild, REQUEST_CODE_ADD_CHILD);
    }

    private void joinClass(String classCode) {
        // Display loading dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user. The success path dismisses it before ending
        // the activity with finish().
        progressDialog.setCancelable(false);
        progressDialog.show();

        Callback<DDClassRecord> cb = new Callback<DDClassRecord>() {
            @Override
            public void success(DDClassRecord classRecord, Response response) {
                handleSuccess(classRecord, response);
            }

            public void handleSuccess(DDClassRecord classRecord, Response response) {
                // The joined class is saved locally before RESULT_OK is reported to the caller.
                classRecord.save(JoinClassActivity.this);
                progressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the screen stays open with the typed code, so the user can retry.
                progressDialog.dismiss();
                Toast.makeText(JoinClassActivity.this, "加入班级失败!", Toast.LENGTH_SHORT).show();
            }
        };

        // classId from the intent picks the endpoint: a negative id joins by code alone, otherwise
        // the code is sent together with that id.
        if (classId < 0) {
            ApiClient.getService(this).joinClassByCode(classCode, cb);
        } else {
            ApiClient.getService(this).joinClassWithId(classCode, classId, cb);
        }
    }

    @Override
    public void onClick(View v) {
        // Parents look the class up by its code first
        if (isParent) {
            // Ask the backend if given class code exist
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The lookup outcome decides the next step. A 200 response is parsed into the class
            // and handed to the add-child screen. Any other status is shown as no class matching
            // the code. A missing response or headers shows a load failure instead.
            ApiClient.searchClass(this, mClassCode.getText().toString())
                    .setCallback(new FutureCallback<com.koushikdutta.ion.Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, com.koushikdutta.ion.Response<JsonObject> jsonObjectResponse) {
                            progressDialog.dismiss();
                            if (jsonObjectResponse != null && jsonObjectResponse.getHeaders() != null) {
                                if (jsonObjectResponse.getHeaders().code() == 200) {
                                    DDClassRecord returnedClass = ApiClient.fromJsonField(jsonObjectResponse.getResult(), null, DDClassRecord.class);
                                    openAddChildScreen(returnedClass);
                                } else {
                                    DDUtils.showResourceDialog(JoinClassActivity.this, R.string.error, R.string.error_cannot_find_class_by_code);
                                }
                            } else {
                                DDUtils.showRedToast(JoinClassActivity.this, R.string.failed_to_load);
                            }
                        }
                    });

        }
        // Teachers join the class directly
        else {
            // Teachers skip the lookup and join immediately.
            joinClass(mClassCode.getText().toString());
        }
    }

    @Override
    public String getPageTitle() {
        // The title follows the isParent extra rather than the stored profile.
        return isParent ? "家长加入班级" : "老师加入班级";
    }
}
