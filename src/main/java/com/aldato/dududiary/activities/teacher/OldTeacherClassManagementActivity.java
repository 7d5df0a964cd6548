/*
 * Teacher screen for one class: three rows open the class info, student and teacher screens, and
 * each gets the current class record. A broadcast receiver registered in onCreate only sets a
 * flag. The next onResume sees that flag and fetches the class again from the API, then swaps in
 * the new record. The receiver is unregistered in onDestroy, so the two calls come as a pair.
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

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.ShowClassInfoActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OldTeacherClassManagementActivity extends DDActionBarActivity implements View.OnClickListener {


    /**
     * These fields are filled by the ViewBinder's bind before onCreate sets their click listeners,
     * and its unbind sets them back to null.
     */
    @Bind(R.id.class_info) View mClassInfoView;
    @Bind(R.id.class_students) View mClassStudentsView;
    @Bind(R.id.class_teachers) View mClassTeachersView;

    private DDClassRecord classRecord;
  private boolean needsRefresh;

  private ClassUpdateReceiver classUpdateReceiver = new ClassUpdateReceiver();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_teacher_class_management);

    classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");

    mClassInfoView.setOnClickListener(this);
    mClassStudentsView.setOnClickListener(this);
    mClassTeachersView.setOnClickListener(this);

    IntentFilter classReceiver = new IntentFilter();
    // Only this action sets needsRefresh; other broadcasts never reach the receiver.
    classReceiver.addAction("com.aldato.dududiary.action_student_updated");
    registerReceiver(classUpdateReceiver, classReceiver);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning false means no options menu is shown for this screen.
    return false;
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(classUpdateReceiver);
    classUpdateReceiver = null;
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (needsRefresh) {
      final ProgressDialog progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(false);
      progressDialog.show();
      // The flag is cleared before the request starts, so a failed fetch is not retried until
      // another broadcast arrives.
      needsRefresh = false;
      ApiClient.getService(this).fetchClassRecord(this.classRecord.remoteId, new Callback<DDClassRecord>() {
        @Override public void success(DDClassRecord classRecord, Response response) {
          progressDialog.dismiss();
          // On success only the stored record is replaced and no view is redrawn; later clicks
          // pass the newer record.
          OldTeacherClassManagementActivity.this.classRecord = classRecord;
        }

        @Override public void failure(RetrofitError error) {
          progressDialog.dismiss();
          DDUtils.showLoadFailedError((Context) OldTeacherClassManagementActivity.this);
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks from any view whose id is not one of the three rows do nothing.
    int viewId = v.getId();

    if (viewId == R.id.class_info) {
      Intent intent = new Intent();
      intent.setClass(this, ShowClassInfoActivity.class);
      // The screen that opens reads the record under the same key this activity was started with.
      intent.putExtra("extras_key_class", classRecord);
      startActivity(intent);

    } else if (viewId == R.id.class_students) {
      Intent intent = new Intent();
      intent.setClass(this, TeacherClassStudentsActivity.class);
      intent.putExtra("extras_key_class", classRecord);
      startActivity(intent);

    } else if (viewId == R.id.class_teachers) {
      Intent intent = new Intent();
      intent.setClass(this, TeacherClassTeachersActivity.class);
      intent.putExtra("extras_key_class", classRecord);
      startActivity(intent);
    }
  }

  private class ClassUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver only marks the record as stale; the refetch waits until onResume, even if
      // this activity is in the foreground.
      needsRefresh = true;
    }
  }
}
