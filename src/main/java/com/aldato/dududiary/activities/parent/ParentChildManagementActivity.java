/*
 * Shows one child in one class and lets the parent open the child's profile, open the class info,
 * or quit the class. onCreate reads the student and class from intent extras, and the click
 * handlers use them. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * replaces the held student whenever an updated copy is broadcast. Quitting asks for confirmation,
 * removes the student from the class on the server, broadcasts the update action, deletes the
 * local student record and closes the screen.
 */
package com.aldato.dududiary.activities.parent;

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

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.ShowClassInfoActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDDAORemote;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ParentChildManagementActivity extends DDActionBarActivity implements
        View.OnClickListener {

    /**
     * Current copy of the child. StudentUpdateReceiver replaces it, so later clicks pass the
     * newest data.
     */
    private DDStudent student;
    /**
     * Class the child belongs to, used both for the class-info screen and for the remove request.
     */
    private DDClassRecord classRecord;

    /**
     * Assigned by the generated view binder, which is why these fields are not private.
     */
    @Bind(R.id.child_info) View mChildInfoView;
    @Bind(R.id.class_info) View mClassInfoView;
    @Bind(R.id.quit_class_btn) Button mQuitClassBtn;

    /**
     * Created with the activity so onCreate can register it and onDestroy can unregister it.
     */
    private StudentUpdateReceiver studentUpdateReceiver = new StudentUpdateReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parent_child_management);

        Intent intent = getIntent();
        student = Parcels.unwrap(intent.getParcelableExtra("extras_key_student"));
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");

        // Both info views share this activity's onClick, which tells them apart by view id; the
        // quit button has its own listener.
        mClassInfoView.setOnClickListener(this);
        mChildInfoView.setOnClickListener(this);

        mQuitClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quitting needs confirmation in an alert, and only OK sends the request.
                new AlertDialog.Builder(ParentChildManagementActivity.this)
                        .setTitle("退出班级")
                        .setMessage("退出班级将无法继续浏览该班级内的历史记录")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // A non-cancelable progress dialog stays up until the remove
                                // request succeeds or fails.
                                final ProgressDialog progressDialog = new ProgressDialog(ParentChildManagementActivity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                ApiClient.getService(ParentChildManagementActivity.this)
                                        .removeStudentFromClass(classRecord.remoteId,
                                                student.remoteId,
                                                new Callback() {
                                            @Override
                                            public void success(Object o, Response response) {
                                                onQuitSuccess((JsonObject) o, response);
                                            }

                                            public void onQuitSuccess(JsonObject json, Response response) {
                                                // quit class
                                                Intent intent = new Intent();
                                                // The update action is broadcast without a student
                                                // extra, so this activity's own receiver keeps its
                                                // current student.
                                                intent.setAction("com.aldato.dududiary.action_student_updated");
                                                sendBroadcast(intent);

                                                // The local record is deleted only after the server
                                                // confirms, so a failed request leaves it in place.
                                                DDDAORemote.deleteObj(ParentChildManagementActivity.this, student, DDStudent.CONTENT_URI);

                                                progressDialog.dismiss();
                                                finish();
                                            }
                                            @Override
                                            public void failure(RetrofitError retrofitError) {
                                                // On failure the screen stays open and only a toast
                                                // is shown.
                                                progressDialog.dismiss();
                                                DDUtils.showRedToast(ParentChildManagementActivity.this, "退出班级失败");
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        
        // Register receiver to receive updated student
        final IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that was never registered.
        intentFilter.addAction("com.aldato.dududiary.action_student_updated");
        registerReceiver(studentUpdateReceiver, intentFilter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        return false;
    }

    @Override
    public void onDestroy() {
        // Unregister the broadcast receiver
        unregisterReceiver(studentUpdateReceiver);
        studentUpdateReceiver = null;

        super.onDestroy();
    }

    /**
     * Results from started screens are ignored; the held student changes only through
     * StudentUpdateReceiver.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
    }

    // when student info is updated, keep the latest copy
    private class StudentUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DDStudent updatedStudent = Parcels.unwrap(intent.getParcelableExtra("extras_key_student"));
            // A null result, as with the quit broadcast that carries no student, keeps the current
            // copy.
            if (updatedStudent != null ) {
                student = updatedStudent;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.child_info:
                // The profile screen receives the student wrapped with Parceler, matching how
                // ParentChildInfoActivity unwraps it.
                Intent infoIntent = new Intent();
                infoIntent.setClass(ParentChildManagementActivity.this, ParentChildInfoActivity.class);
                infoIntent.putExtra("extras_key_student", Parcels.wrap(student));
                startActivity(infoIntent);
                break;
            case R.id.class_info:
                // The class screen receives the student object itself, plus the class record,
                // under the same keys.
                Intent classIntent = new Intent();
                classIntent.setClass(ParentChildManagementActivity.this, ShowClassInfoActivity.class);
                classIntent.putExtra("extras_key_student", student);
                classIntent.putExtra("extras_key_class", classRecord);
                startActivity(classIntent);
                break;
        }
    }

    @Override
    public String getTitleText() {
        return "宝贝和班级信息";
    }
}
