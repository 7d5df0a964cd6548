/*
 * Lets a parent who has just joined a class enter a child's details, then either bind to an
 * existing student with the same name or create a new one, and finally opens the completion
 * screen. The profile fragment calls submitStudent, which searches the class for students with the
 * same name. With no match it uploads the avatar and creates the student; with matches it swaps in
 * StudentsWithSameNameFragment, whose callbacks land in onStudentSelected or onCreateNewChild. The
 * class record read in onCreate and the student stored by submitStudent are shared by every later
 * step, so submitStudent must run before onCreateNewChild. Every successful path ends in
 * openCompletion, which saves the student locally and finishes with RESULT_OK.
 */
package com.aldato.dududiary.activities.parent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.fragments.SettingsChildProfileFragment;
import com.aldato.dududiary.activities.fragments.StudentsWithSameNameFragment;
import com.aldato.dududiary.activities.teacher.TeacherCreateClassCompleteActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.Fabric;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ParentAddChildToClassActivity extends DDActionBarActivity implements
        SettingsChildProfileFragment.ChildProfileListener, StudentsWithSameNameFragment.BindStudentCallback{

    /**
     * Class the parent joined, read from the intent extra. When it is null, submitStudent stops
     * before any network call.
     */
    private DDClassRecord classRecord;

    /**
     * Child entered in the profile form. submitStudent keeps it here so onCreateNewChild can
     * upload it after the same-name list has replaced the form.
     */
    private DDStudent student;

    /**
     * Profile form kept so its done button can be re-enabled after any failed save, letting the
     * parent submit again.
     */
    private SettingsChildProfileFragment infoFragment;

    /**
     * Progress dialog set only when the upload starts from onCreateNewChild. It stays null when
     * uploadStudentInfo is reached straight from the search result, so dismissUploadDialog then
     * does nothing.
     */
    private ProgressDialog uploadDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        classRecord = (DDClassRecord) intent.getSerializableExtra(
                "extras_key_class");

        // The green toast appears only when a class came with the intent; the form is shown either
        // way.
        if ( classRecord != null ) {
            DDUtils.showGreenToast(this, "加入班级成功，请添加宝贝!");
        }
        // The form fills android.R.id.content directly, so this activity sets no layout of its
        // own.
        infoFragment = SettingsChildProfileFragment.newInstance(classRecord);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content, infoFragment);
        fragmentTransaction.commit();
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		return false;
	}

    @Override
    public void submitStudent(final DDStudent student) {

        this.student = student;

        // A non-cancelable dialog blocks the form while the same-name search runs; every exit from
        // this method dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.show();

        // Each missing value is logged separately so the log shows which one was absent, then the
        // method returns without calling the server.
        if (student == null || classRecord == null) {
            if (student == null)
                Fabric.getLogger().e("ParentAddChild", "student is null");
            if (classRecord == null)
                Fabric.getLogger().e("ParentAddChild", "class record is null");
            dialog.dismiss();
            return;
        }

        // check if we have the same-name student. If yes, present selection
        ApiClient.searchStudents(this, student.fullName, classRecord.remoteId)
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject json) {
                        dialog.dismiss();

                        // A response counts as usable only when there is no exception and it
                        // carries a students field; anything else is treated as a failed save.
                        if (e == null && json != null &&
                                json.get("students") != null) {

                            ArrayList<DDStudent> students =
                                    ApiClient.parseJsonField(json, "students", DDStudent.class);
                            // An empty result means no name clash, so the child is created right
                            // away.
                            if (students.size() == 0) {
                                uploadStudentInfo(student);
                            } else {

                                ArrayList<DDStudent> studentArrayList = new ArrayList<>();
                                // Server copies lack the locally entered avatar path, gender,
                                // relation and birth date, so these are copied from the form onto
                                // each candidate. onStudentSelected later sends them through
                                // updateStudent.
                                for (DDStudent stu: students) {
                                    stu.avatarFilePath = student.avatarFilePath;
                                    stu.gender = student.gender;
                                    stu.relation = student.relation;
                                    stu.dateOfBirth = student.dateOfBirth;
                                    studentArrayList.add(stu);
                                }

                                // The candidate list replaces the form and reports back through
                                // onStudentSelected or onCreateNewChild.
                                StudentsWithSameNameFragment fragment = StudentsWithSameNameFragment.newInstance(studentArrayList);
                                replaceFragment(fragment);
                            }
                        } else {
                            DDUtils.showRedToast(ParentAddChildToClassActivity.this, R.string.failed_to_save);
                            infoFragment.enableDoneButton();
                        }
                    }
                });
    }

    /**
     * Required by the profile listener; removing a student does nothing on this screen.
     */
    @Override
    public void removeStudent(DDStudent student) {

    }

    @Override
    public void onStudentSelected(final DDStudent student) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.show();

        // Links the parent to the chosen existing student through the class code. On success, the
        // student record is then updated with the form values copied in submitStudent.
        ApiClient.getService(this).createParentship(student.remoteId, classRecord.classCode, null,
                new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        onLinkSuccess((JsonObject) o, response);
                    }

                    public void onLinkSuccess(JsonObject json, Response response) {

                        // A second request follows the link, sending the merged student fields and
                        // avatar path; the same progress dialog stays up across both requests.
                        ApiClient.updateStudent(ParentAddChildToClassActivity.this, student,
                                student.avatarFilePath,
                                new Callback() {
                                    @Override
                                    public void success(Object o, Response response) {
                                        onStudentUpdated((DDStudent)o, response);
                                    }

                                    public void onStudentUpdated(DDStudent student, Response response) {
                                        dialog.dismiss();
                                        openCompletion(student);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // The link has already succeeded, so a failed update does
                                        // not block the flow: OK retries the update, and Cancel
                                        // skips it and moves on.
                                        dialog.dismiss();
                                        // still can move on
                                        new AlertDialog.Builder(ParentAddChildToClassActivity.this)
                                                .setTitle("绑定宝贝")
                                                .setMessage("绑定宝贝成功，是否更新宝贝信息")
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // The retry uses its own dialog because the first
                                                        // one is already dismissed. A second failure only
                                                        // shows a toast, and the activity stays open.
                                                        final ProgressDialog updateDialog = new ProgressDialog(ParentAddChildToClassActivity.this);
                                                        updateDialog.setCancelable(false);
                                                        updateDialog.show();
                                                        ApiClient.updateStudent(ParentAddChildToClassActivity.this, student,
                                                                student.avatarFilePath,
                                                                new Callback() {
                                                                    @Override
                                                                    public void success(Object o, Response response) {
                                                                        onStudentUpdated((DDStudent)o, response);
                                                                    }

                                                                    public void onStudentUpdated(DDStudent student, Response response) {
                                                                        updateDialog.dismiss();
                                                                        openCompletion(student);
                                                                    }

                                                                    @Override
                                                                    public void failure(RetrofitError error) {
                                                                        updateDialog.dismiss();
                                                                        DDUtils.showRedToast(ParentAddChildToClassActivity.this, R.string.failed_to_save);
                                                                    }
                                                                });
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // Skipping passes null, so nothing is saved locally,
                                                        // but the completion screen still opens.
                                                        openCompletion(null);
                                                        dialog.cancel();
                                                    }
                                                })
                                                .show();
                                    }
                                });
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        dialog.dismiss();

                        // For example, HTTP 400 with API error code 51 shows the parentship-exists
                        // message. Any other 400 error code, or any other status, shows the
                        // generic load-failure error.
                        int errorCode = ApiClient.getHttpStatus(retrofitError);
                        if (errorCode == 400) {
                            switch (ApiClient.getErrorCode(retrofitError)) {
                                case 51:
                                    DDUtils.showRedToast(ParentAddChildToClassActivity.this, R.string.error_parentship_exist);
                                    break;
                                default:
                                    DDUtils.showLoadFailedError(ParentAddChildToClassActivity.this);
                                    break;
                            }
                        } else {
                            DDUtils.showLoadFailedError(ParentAddChildToClassActivity.this);
                        }

                    }
                });
    }

    /**
     * Saves a non-null student locally, starts the completion screen with the same class extra,
     * and finishes with RESULT_OK so the caller sees the flow ended.
     */
    private void openCompletion(DDStudent student) {
        if (student != null)
            student.save(ParentAddChildToClassActivity.this);

        Intent intent = new Intent();
        intent.setClass(ParentAddChildToClassActivity.this, TeacherCreateClassCompleteActivity.class);
        intent.putExtra("extras_key_class", classRecord);
        startActivity(intent);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreateNewChild() {
        // upload info anyway
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        // Storing the dialog lets the callbacks in uploadStudentInfo close it through
        // dismissUploadDialog.
        uploadDialog = dialog;
        // Uses the student kept by submitStudent, so that method must have run first.
        uploadStudentInfo(student);
    }

    /**
     * Nulling the field after dismissing means a later call finds nothing to dismiss.
     */
    private void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    private void uploadStudentInfo(final DDStudent student) {
        // Works in two steps: the avatar upload returns a list whose first entry becomes the
        // avatar token, then createStudent is called with that token and the form fields.
        ApiClient.uploadImage(this, student.avatarFilePath, student.remoteId).setCallback(new FutureCallback<ArrayList<String>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<String> tokenArray) {
                if (e == null) {
                    String token = tokenArray.get(0);

                    // class_code ties the new student to the joined class, and relation is sent
                    // from relationCode rather than the relation field.
                    Map<String, String> keys = new HashMap<>();
                    keys.put("avatar_url", token);
                    keys.put("first_name", student.firstName);
                    keys.put("last_name", student.lastName);
                    keys.put("full_name", student.fullName);
                    keys.put("gender", student.gender);
                    keys.put("date_of_birth", student.dateOfBirth);
                    keys.put("class_code", classRecord.classCode);
                    keys.put("relation", student.relationCode);

                    ApiClient.getService(ParentAddChildToClassActivity.this).createStudent(keys,
                            new Callback() {
                                @Override
                                public void success(Object o, Response response) {
                                    onCreated((DDStudent) o, response);
                                }

                                public void onCreated(DDStudent student, Response response) {
                                    // The returned student gets the class record attached before
                                    // openCompletion saves it locally.
                                    student.classRecord = classRecord;
                                    dismissUploadDialog();
                                    openCompletion(student);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    dismissUploadDialog();
                                    DDUtils.showRedToast(ParentAddChildToClassActivity.this, R.string.failed_to_save);
                                    infoFragment.enableDoneButton();
                                }
                            });
                } else {
                    // A failed upload is handled like a failed create: close any upload dialog,
                    // show a toast and re-enable the done button.
                    dismissUploadDialog();
                    DDUtils.showRedToast(ParentAddChildToClassActivity.this, R.string.failed_to_save);
                    infoFragment.enableDoneButton();
                }
            }
        });
    }

    @Override
    public String getTitleText() {
        return "家长填写宝贝信息";
    }

}
