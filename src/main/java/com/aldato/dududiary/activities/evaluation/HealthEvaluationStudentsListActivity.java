/*
 * Shows the current class's students in a grid, either for health records or for artwork,
 * depending on a boolean intent extra. That flag picks the server call in loadStudents, the count
 * shown on each cell and the screen opened on a tap, which receives the tapped student. Artwork
 * and health record refresh events on the bus only set needsRefresh, and onResume reloads the
 * students once when the flag is set. The bus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.b.BusHolder;
import com.aldato.dududiary.app.events.RefreshArtworkEvent;
import com.aldato.dududiary.app.events.RefreshHealthRecordEvent;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.LogUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthEvaluationStudentsListActivity extends DDActionBarActivity {

    private ArrayList<DDStudent> students = new ArrayList<>();
    private boolean isHealthRecordsList;
    private DDClassRecord classRecord;

    private StudentListAdapter adapter;
    private boolean needsRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_evaluation_students_list);

        BusHolder.getBus().register(this);

        // Defaults to false when the extra is absent, which selects the artwork mode.
        isHealthRecordsList = getIntent().getBooleanExtra("extras_key_is_health_records_student_list", false);
        // classRecord.remoteId identifies the class for either server call, so loadStudents needs
        // a current class.
        classRecord = CurrentSelection.getCurrentClass(this);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        adapter = new StudentListAdapter();
        gridview.setAdapter(adapter);
        // A tap position indexes straight into students, which the adapter shows in the same
        // order.
        gridview.setOnItemClickListener(this::onStudentClick);

        loadStudents();
        setTitle("选择小孩");
    }

    final void onStudentClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The student goes under extras_key_student, the key that HealthEvaluationResultActivity
        // reads in onCreate.
        intent.putExtra("extras_key_student", students.get(position));

        Class<?> nextPage = isHealthRecordsList ? HealthEvaluationResultActivity.class : UploadArtworkActivity.class;
        intent.setClass(this, nextPage);
        startActivity(intent);
    }

    private void loadStudents() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载学生信息...");
        dialog.setCancelable(true);
        dialog.show();

        // Both server calls share this one callback, so success and failure are handled the same
        // in either mode. A failure keeps the current list and shows a toast.
        Callback<ArrayList<DDStudent>> callback = new Callback<ArrayList<DDStudent>>() {
            @Override
            public void success(ArrayList<DDStudent> ddStudents, Response response) {
                dialog.dismiss();
                students.clear();
                students.addAll(ddStudents);
                students = ddStudents;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dialog.dismiss();
                Toast.makeText(HealthEvaluationStudentsListActivity.this, "加载班级学生信息失败!", Toast.LENGTH_SHORT).show();
            }
        };
        if(isHealthRecordsList) {
            ApiClient.getService(this).getClassHealthRecordStudents(classRecord.remoteId, callback);
        } else {
            ApiClient.getService(this).getClassArtworkStudents(classRecord.remoteId, callback);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Several events before resuming lead to one reload, after which the flag is cleared.
        if(needsRefresh) {
            loadStudents();
            needsRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        BusHolder.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Either event flags a reload whatever the mode, so both kinds of change cause a fetch on the
     * next onResume.
     */
    @Subscribe
    public void onRefreshArtworkEvent(RefreshArtworkEvent e) {
        LogUtils.debug("HealthEvaluationList", "Received RefreshArtworkEvent event");
        needsRefresh = true;
    }

    @Subscribe
    public void onRefreshHealthRecordEvent(RefreshHealthRecordEvent e) {
        LogUtils.debug("HealthEvaluationList", "Received RefreshArtworkEvent event");
        needsRefresh = true;
    }

    private class StudentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells are recycled through the tagged holder, so the avatar, name and count are set
         * again on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DDStudent student = students.get(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.health_record_student_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the placeholder differs by gender; fit() scales the loaded image to the size of
            // the view.
            if (student.isBoy()) {
                Picasso.with(HealthEvaluationStudentsListActivity.this)
                        .load(student.getAvatarUrlSmall())
                        .fit()
                        .placeholder(R.drawable.boy_avatar_placeholder)
                        .into(holder.studentAvatar);
            } else {
                Picasso.with(HealthEvaluationStudentsListActivity.this)
                        .load(student.getAvatarUrlSmall())
                        .fit()
                        .placeholder(R.drawable.girl_avatar_placeholder)
                        .into(holder.studentAvatar);
            }

            holder.studentName.setText(student.fullName);

            // The count is hidden when it is zero. For example, a student with 3 health records
            // shows "3" in health mode, while artwork mode shows workCollectionCount instead.
            if(isHealthRecordsList) {
                holder.CountTxt.setText(String.valueOf(student.healthRecordCount));
                holder.CountTxt.setVisibility(student.healthRecordCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                holder.CountTxt.setText(String.valueOf(student.workCollectionCount));
                holder.CountTxt.setVisibility(student.workCollectionCount > 0 ? View.VISIBLE : View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Binds the three cell views once for each inflated cell through ButterKnife.
     */
    static class ViewHolder {
        @Bind(R.id.student_avatar)
        RoundedImageView studentAvatar;
        @Bind(R.id.student_name)
        TextView studentName;
        @Bind(R.id.health_record_cnt)
        TextView CountTxt;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
