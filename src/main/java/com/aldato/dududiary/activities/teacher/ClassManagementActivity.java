/*
 * Shows one class to a teacher and lets them open its students, teachers and point category
 * screens, rename the class, or leave it. The class record arrives as a serialized intent extra in
 * onCreate, which fills the labels and asks the server for the number of teachers. Renaming and
 * leaving both send the student-updated broadcast. The inner receiver listens for that same action
 * and only raises a flag, and the next onResume then refetches the record and refreshes the
 * student count. The receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.aldato.dududiary.activities.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.ShowClassInfoActivity;
import com.aldato.dududiary.activities.EditPointCategoriesActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDEditTextAlert;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_teacher_class_management_new)
public class ClassManagementActivity extends DDActionBarActivity implements View.OnClickListener {

    @InjectView(R.id.school_name) private TextView mSchoolName;
    @InjectView(R.id.class_name) private TextView mClassName;
    @InjectView(R.id.class_students) private TextView mClassStudentsView;
    @InjectView(R.id.class_teachers) private TextView mClassTeachersView;
    @InjectView(R.id.class_students_container) private View mClassStudentsContainer;
    @InjectView(R.id.class_teachers_container) private View mClassTeachersContainer;
    @InjectView(R.id.quit_class_btn) private Button mQuitClassBtn;
    @InjectView(R.id.point_categories_container) private View mPointCategoriesContainer;

    @InjectView(R.id.class_name_container) private View mClassNameContainer;

    /**
     * Passed to every child screen under the same extra key it was read from. It is replaced as a
     * whole when a reload in onResume succeeds.
     */
    private DDClassRecord mClassRecord;
    /**
     * Set by the receiver and cleared when a reload starts, so several broadcasts before one
     * resume still cause only one refetch.
     */
    private boolean mReloadClass;
    /**
     * Written only by the teacher-list callback in onCreate, which uses it to build the teacher
     * label.
     */
    private int mTeachersCount;
    private ClassUpdatedListener mClassUpdatedListener = new ClassUpdatedListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra leaves this null, and reading studentsCount a few lines below then
        // throws a NullPointerException.
        mClassRecord = (DDClassRecord)intent.getSerializableExtra("extras_key_class");
        mClassStudentsContainer.setOnClickListener(this);
        mClassTeachersContainer.setOnClickListener(this);
        mPointCategoriesContainer.setOnClickListener(this);
        mClassNameContainer.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldato.dududiary.action_student_updated");
        // Registered here and unregistered in onDestroy. It stays active while other screens are
        // in front, so their broadcasts set the reload flag.
        this.registerReceiver(mClassUpdatedListener, intentFilter);
        mClassStudentsView.setText("班级学生("+mClassRecord.studentsCount+")");
        mClassName.setText(mClassRecord.name);
        mSchoolName.setText(mClassRecord.schoolName);

        mQuitClassBtn.setText("退出"+mClassRecord.name);
        mQuitClassBtn.setOnClickListener(this);

        // Asynchronous. The teacher label keeps its layout text until the list arrives, and then
        // shows its size, for example 3 teachers gives "班级老师(3)".
        DDApiClient.getRestService(this).teachersInClass(mClassRecord.remoteId, new Callback<List<DDTeacher>>() {
            @Override
            public void success(List<DDTeacher> ddTeachers, Response response) {
                mTeachersCount = ddTeachers.size();
                mClassTeachersView.setText("班级老师(" + mTeachersCount + ")");
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public void onDestroy() {
        // Must match the registerReceiver call in onCreate. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        this.unregisterReceiver(mClassUpdatedListener);
        mClassUpdatedListener = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a failed reload is not retried until another
        // broadcast arrives.
        if (mReloadClass) {
            final ProgressDialog pd = new ProgressDialog(this);
            // Not cancelable, so the user is blocked until one of the two callbacks dismisses it.
            pd.setCancelable(false);
            pd.show();
            mReloadClass = false;
            DDApiClient.getRestService(this).getClassRecord(mClassRecord.remoteId, new Callback<DDClassRecord>() {
                @Override
                public void success(DDClassRecord ddClassRecord, Response response) {
                    pd.dismiss();
                    mClassRecord = ddClassRecord;
                    // Only the student count label is rebuilt from the fresh record. The name and
                    // teacher labels keep their current text.
                    mClassStudentsView.setText("班级学生("+mClassRecord.studentsCount+")");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pd.dismiss();
                    DDUtils.showErrorDialog(ClassManagementActivity.this, R.string.failed_to_load);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch hands the current mClassRecord to the next screen under the key that
        // onCreate reads.
        int viewId = v.getId();
        if (viewId == R.id.class_info) {
            Intent intent = new Intent();
            intent.setClass(this, ShowClassInfoActivity.class);
            intent.putExtra("extras_key_class", this.mClassRecord);
            startActivity(intent);
        } else if (viewId == R.id.class_students_container) {
            Intent intent = new Intent();
            intent.setClass(this, TeacherClassStudentsActivity.class);
            intent.putExtra("extras_key_class", this.mClassRecord);
            startActivity(intent);
        } else if (viewId == R.id.class_teachers_container) {
            Intent intent = new Intent();
            intent.setClass(this, TeacherClassTeachersActivity.class);
            intent.putExtra("extras_key_class", this.mClassRecord);
            startActivity(intent);
        } else if (viewId == R.id.point_categories_container) {
            Intent intent = new Intent();
            intent.setClass(this, EditPointCategoriesActivity.class);
            intent.putExtra("extras_key_class", this.mClassRecord);
            startActivity(intent);
        } else if (viewId == R.id.class_name_container) {
            final DDEditTextAlert alert = DDEditTextAlert.init(this);

            // The field starts with the name currently shown, which may already differ from
            // mClassRecord.name after a rename.
            alert.setTitle("编辑班级名称")
                    .setHint("请输入班级名称")
                    .setText(mClassName.getText().toString())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final ProgressDialog pd = new ProgressDialog(ClassManagementActivity.this);
                            pd.setCancelable(false);
                            pd.show();
                            // Read when OK is pressed and sent together with the record's
                            // unchanged grade.
                            final String mNewClassName = alert.getText();
                            DDApiClient.updateClassInfo(ClassManagementActivity.this, mClassRecord.remoteId, mNewClassName, mClassRecord.grade).setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception error, JsonObject result) {
                                    pd.dismiss();
                                    if (error == null && result != null) {
                                        // An error code of -1 is handled as success and 21 as a
                                        // duplicate class name. Any other code shows a general
                                        // failure message.
                                        int errno = DDApiClient.getResponseErrorCode(result);
                                        if (errno == -1) {
                                            // Only the label changes here. mClassRecord keeps the
                                            // old name until the broadcast below leads to a reload
                                            // on the next onResume.
                                            mClassName.setText(mNewClassName);

                                            Intent intent = new Intent();
                                            intent.setAction("com.aldato.dududiary.action_student_updated");
                                            // Reaches any receiver registered for this action,
                                            // including this screen's own, which marks the record
                                            // for reloading.
                                            sendBroadcast(intent);
                                        } else if (errno == 21){
                                            DDUtils.showErrorDialog(ClassManagementActivity.this, R.string.error_class_with_same_name_exists);
                                        } else {
                                            DDUtils.showErrorDialog(ClassManagementActivity.this, "修改失败，请稍后重试！");
                                        }
                                    } else {
                                        // This branch covers a transport exception and a missing
                                        // response body alike.
                                        DDUtils.showErrorDialog(ClassManagementActivity.this, "修改失败，请稍后重试！");
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();


        } else if (viewId == R.id.quit_class_btn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("退出班级")
                    .setMessage("退出班级将无法继续浏览该班级内的历史记录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Supplies the teacher's remote id, which is paired with the class id
                            // for the quit request.
                            DDUserProfile currentUser = DDUserProfile.getCurrentUserProfile(ClassManagementActivity.this);

                            DDApiClient.getRestService(ClassManagementActivity.this).teacherQuitClass(currentUser.remoteId, mClassRecord.remoteId, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.aldato.dududiary.action_student_updated");
                                    // Sent before finish so that other screens listening for this
                                    // action reload. The screen closes only after the server
                                    // confirms.
                                    sendBroadcast(intent);
                                    finish();
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    // On failure the screen stays open and no broadcast is sent.
                                    DDUtils.showSaveFailedError(ClassManagementActivity.this);
                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();


        }
    }

    /**
     * Does no network work itself. It defers the reload to onResume, which runs when this screen
     * is next in front.
     */
    private class ClassUpdatedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mReloadClass = true;
        }
    }

    @Override
    public String getPageName() {
        return "班级管理";
    }

}
