/*
 * Gives a teacher three entries for one class (info, students and teachers), each of which opens a
 * screen with the current class record as an extra. A receiver registered in onCreate for the
 * student-updated action only sets a flag. onResume uses that flag to refetch the record from the
 * server behind a non-cancelable progress dialog. No labels are drawn from the record here, so a
 * reload only changes what later screens receive.
 */
package com.aldato.dududiary.activities.teacher;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.ShowClassInfoActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_teacher_class_management)
public class TeacherClassManagementActivity extends DDActionBarActivity implements View.OnClickListener {

    @InjectView(R.id.class_info)
    private View mClassInfoView;
    @InjectView(R.id.class_students)
    private View mClassStudentsView;
    @InjectView(R.id.class_teachers)
    private View mClassTeachersView;

    private DDClassRecord mClassRecord;
    private boolean mReloadClass;
    /**
     * Created with the activity, registered in onCreate, and unregistered in onDestroy.
     */
    private ClassUpdatedListener mClassUpdatedListener = new ClassUpdatedListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra leaves this null, and the child screens and the reload request then
        // receive null or throw.
        mClassRecord = (DDClassRecord)intent.getSerializableExtra("extras_key_class");
        mClassInfoView.setOnClickListener(this);
        mClassStudentsView.setOnClickListener(this);
        mClassTeachersView.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldato.dududiary.action_student_updated");
        // Registered for the whole lifetime of the activity, so broadcasts sent while other
        // screens are open still set the flag.
        this.registerReceiver(mClassUpdatedListener, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate. Calling it twice would throw
        // IllegalArgumentException.
        this.unregisterReceiver(mClassUpdatedListener);
        mClassUpdatedListener = null;
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mReloadClass) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCancelable(false);
            pd.show();

            // Cleared before the request, so a failure is not retried until the next broadcast.
            mReloadClass = false;

            DDApiClient.getRestService(this).getClassRecord(mClassRecord.remoteId, new Callback<DDClassRecord>() {
                @Override
                public void success(DDClassRecord ddClassRecord, Response response) {
                    pd.dismiss();
                    // The replaced record is what the next click passes on. Nothing on this screen
                    // is redrawn.
                    mClassRecord = ddClassRecord;
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pd.dismiss();
                    DDUtils.showLoadFailedError(TeacherClassManagementActivity.this);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The three view ids match the three views given this listener in onCreate.
        if (viewId == R.id.class_info) {
            Intent intent = new Intent();
            intent.setClass(this, ShowClassInfoActivity.class);
            intent.putExtra("extras_key_class", this.mClassRecord);
            startActivity(intent);
        } else if (viewId == R.id.class_students) {
            Intent intent = new Intent();
            intent.setClass(this, TeacherClassStudentsActivity.class);
            intent.putExtra("extras_key_class", this.mClassRecord);
            startActivity(intent);
        } else if (viewId == R.id.class_teachers) {
            Intent intent = new Intent();
            intent.setClass(this, TeacherClassTeachersActivity.class);
            intent.putExtra("extras_key_class", this.mClassRecord);
            startActivity(intent);
        }
    }

    private class ClassUpdatedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Several broadcasts before a resume collapse into one reload.
            mReloadClass = true;
        }
    }

}
