/*
 * Shows one student's health records in a list and lets the user add or delete records. onCreate
 * picks the student from the intent or from the current selection, installs HealthRecordAdapter
 * and calls loadRecords. loadRecords fetches the records from the server and replaces the shared
 * records list that the adapter reads. Deleting a record removes it from that list and posts
 * RefreshHealthRecordEvent on the bus. Subscribers, this activity included, only set needsRefresh,
 * and onResume reloads when that flag is set.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.b.BusHolder;
import com.aldato.dududiary.app.events.RefreshHealthRecordEvent;
import com.aldato.dududiary.models.DDHealthRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.views.DDAlertDialog;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthEvaluationResultActivity extends DDActionBarActivity {

    private static final String EMPTY_HINT = "点击右上角＋号记录宝宝的成长状况吧!";
    /**
     * Request code used when the add menu item starts EvaluationHealthStep.
     */
    private static final int REQUEST_ADD_RECORD = 0x01;

    private DDStudent student;
    private DDUserProfile userProfile;

    @Bind(R.id.listview)
    ListView mListview;

    @Bind(R.id.empty_view)
    LinearLayout mEmptyView;

    @Bind(R.id.emptyview_message)
    TextView mEmptyViewMessage;

    /**
     * Set by onRefreshEvent when a bus event arrives, possibly while the activity is in the
     * background. onResume reloads and clears it, so several events before resuming cause only one
     * reload.
     */
    private boolean needsRefresh;

    private boolean isTeacher;

    /**
     * Backing list for HealthRecordAdapter. loadRecords replaces its contents in place and a
     * delete removes single entries, each followed by notifyDataSetChanged so the list view stays
     * in step.
     */
    ArrayList<DDHealthRecord> records = new ArrayList<>();


    HealthRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_evaluation_result);
        ButterKnife.bind(this);

        setTitle("健康记录");

        isTeacher = DDUserProfile.currentIsTeacher(this);
        // The student list passes the chosen student under this key. When none is passed, the
        // currently selected student is used; loadRecords needs a student because it reads
        // student.remoteId.
        student = (DDStudent) getIntent().getSerializableExtra("extras_key_student");

        if (student == null) {
            student = CurrentSelection.getCurrentStudent(this);
        }

        userProfile = DDUserProfile.getCurrentUserProfile(this);

        adapter = new HealthRecordAdapter();
        mListview.setAdapter(adapter);

        // Registered before the first load so that refresh events are seen for the whole life of
        // the activity; onDestroy unregisters it.
        BusHolder.getBus().register(this);

        loadRecords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_health_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // The add screen receives the student under the same key that onCreate reads.
            Intent intent = new Intent(this, EvaluationHealthStep.class);
            intent.putExtra("extras_key_student", student);
            startActivityForResult(intent, REQUEST_ADD_RECORD);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a refresh event arrived since the last load, so returning from a
        // screen that changed nothing does not fetch again.
        if (needsRefresh) {
            loadRecords();
            needsRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        BusHolder.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the student's records asynchronously behind a cancelable progress dialog. Cancelling
     * only hides the dialog; the callback still runs and updates the list. On failure the current
     * list is kept and a toast is shown.
     */
    private void loadRecords() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载学生信息...");
        dialog.setCancelable(true);
        dialog.show();

        ApiClient.getService(this).getStudentHealthRecords(student.remoteId, new retrofit.Callback<ArrayList<DDHealthRecord>>() {
            @Override
            public void success(ArrayList<DDHealthRecord> newRecords, Response response) {
                // The empty view is shown when the server returns zero records and hidden
                // otherwise.
                mEmptyView.setVisibility(newRecords.size() > 0 ? View.GONE : View.VISIBLE);
                //replace the shown records with the loaded ones
                records.clear();
                records.addAll(newRecords);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dialog.dismiss();
                Toast.makeText(HealthEvaluationResultActivity.this, "加载健康数据失败!", Toast.LENGTH_SHORT).show();

            }
        });

    }

    //formats the time since the given birth date as years, months and days
    private String formatAge(String birthDateStr) {
        DateTime endDate = new DateTime();
        // The string must be in yyyy-MM-dd form; Joda throws IllegalArgumentException for any
        // other form.
        DateTime birthDate = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(birthDateStr);
        // yearMonthDay splits the difference into years, months and days with no weeks. A child
        // born 3 years, 2 months and 5 days ago gives the year plural, then the month plural, then
        // "5天", with no separator between them.
        Period period = new Period(birthDate, endDate, PeriodType.yearMonthDay());
        int year = period.getYears();
        int month = period.getMonths();
        int day = period.getDays();

        StringBuilder sb = new StringBuilder();
        // Zero parts are left out, so a birth date of today gives an empty string and a 10-day-old
        // child gives only "10天".
        if (year > 0) {
            sb.append(getResources().getQuantityString(R.plurals.age_year, year, year));
        }

        if (month > 0) {
            sb.append(getResources().getQuantityString(R.plurals.age_month, month, month));
        }

        if (day > 0) {
            sb.append(String.format("%s天", day));
        }

        return sb.toString();
    }

    class HealthRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null value shows the health_record_empty placeholder string instead of blank text.
         */
        private void setTextOrPlaceholder(TextView textView, String value) {
            if (value != null) {
                textView.setText(value);
            } else {
                textView.setText(R.string.health_record_empty);
            }
        }

        /**
         * A unit label is hidden when its value is null so that the placeholder carries no unit.
         * Both branches set the visibility because rows are recycled.
         */
        private void setVisibleIfPresent(TextView textView, String value) {
            if (value == null) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DDHealthRecord record = records.get(position);
            ViewHolder holder;

            // A row is inflated, and its holder stored as the tag, only when convertView is null.
            // Otherwise the stored holder is reused, so every view below must be set again on each
            // call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.health_evaluation_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //show delete button only if the health record was created by the current user
            boolean showDeleteBtn = (userProfile.userId() == record.user.remoteId);
            holder.deleteBtn.setVisibility(showDeleteBtn ? View.VISIBLE : View.GONE);
            // A new listener is attached on every call, so a recycled row deletes the record it
            // currently shows, which is captured in the final record variable.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DDAlertDialog dialog = new DDAlertDialog(HealthEvaluationResultActivity.this);
                    dialog.setTitle("删除健康记录")
                            .setMessage("健康记录删除后将不再可见! 您确定要删除这条健康记录吗?")
                            .setPositiveButton(android.R.string.ok,
                                    view -> confirmDelete(record, view))
                            .setNegativeButton(android.R.string.cancel,
                                    view -> dismissDialog(dialog, view)).show();
                }

                // Sends the delete for record.remoteId behind a progress dialog. Only on success
                // is the record removed from the local list and the list redrawn. The posted event
                // reaches this activity's onRefreshEvent and the student list's subscriber, so
                // each reloads on its next onResume.
                final void confirmDelete(DDHealthRecord record, View v) {
                    final ProgressDialog progressDialog = new ProgressDialog(HealthEvaluationResultActivity.this);
                    progressDialog.setMessage("删除中, 请稍后...");
                    progressDialog.show();

                    ApiClient.getService(HealthEvaluationResultActivity.this).deleteHealthRecord(record.remoteId, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            progressDialog.dismiss();
                            records.remove(record);
                            adapter.notifyDataSetChanged();

                            BusHolder.getBus().post(new RefreshHealthRecordEvent());
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            progressDialog.dismiss();
                            Toast.makeText(HealthEvaluationResultActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Cancel only closes the confirmation dialog; no request is sent.
                void dismissDialog(DDAlertDialog dialog, View v) {
                    dialog.dismiss();
                }
            });

            holder.date.setText(record.recordDate);
            holder.healthResultText.setText(record.healthStatus.str);
            setTextOrPlaceholder(holder.height, record.height);
            setTextOrPlaceholder(holder.weight, record.weight);

            //vision values not already written as three characters are shown with one decimal
            String lVision = record.lVision;
            // For example, "5" becomes "5.0" and "4.75" becomes "4.8", while "5.0" or "4.8" is
            // kept as written. A null value skips formatting and falls through to the placeholder.
            if (lVision != null && lVision.length() != 3) {
                lVision = String.format("%.1f", Float.parseFloat(record.lVision));
            }

            String rVision = record.rVision;
            if (rVision != null && rVision.length() != 3) {
                rVision = String.format("%.1f", Float.parseFloat(record.rVision));
            }
            setTextOrPlaceholder(holder.lVision, lVision);
            setTextOrPlaceholder(holder.rVision, rVision);

            setTextOrPlaceholder(holder.hb, record.Hb);

            setVisibleIfPresent(holder.heightUnit, record.height);
            setVisibleIfPresent(holder.weightUnit, record.weight);
            setVisibleIfPresent(holder.hbUnit, record.Hb);

            // A health code of 1 gets the yellow background behind the age text; any other code
            // gets cyan.
            int bg = record.healthStatus.healthCode == 1 ? R.drawable.health_evaluation_yellow_deco : R.drawable.health_evaluation_cyan_deco;
            holder.age.setBackgroundResource(bg);

            // The age is computed from the birth date at display time, so it is measured up to
            // today rather than to the record date.
            if (record.birth != null) {
                holder.age.setText(formatAge(record.birth));
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views so that getView looks them up only once for each inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.height)
        TextView height;
        @Bind(R.id.weight)
        TextView weight;
        @Bind(R.id.health_result_text)
        TextView healthResultText;
        @Bind(R.id.date)
        TextView date;
        @Bind(R.id.age)
        TextView age;
        @Bind(R.id.delete_btn)
        TextView deleteBtn;
        @Bind(R.id.l_vision)
        TextView lVision;
        @Bind(R.id.r_vision)
        TextView rVision;
        @Bind(R.id.hb)
        TextView hb;
        @Bind(R.id.weight_unit)
        TextView weightUnit;
        @Bind(R.id.height_unit)
        TextView heightUnit;
        @Bind(R.id.hb_unit)
        TextView hbUnit;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Only flags the reload; the fetch waits for onResume, so a paused activity does not load in
     * the background.
     */
    @Subscribe
    public void onRefreshEvent(RefreshHealthRecordEvent e) {
        needsRefresh = true;
    }
}
