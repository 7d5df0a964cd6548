/*
 * Lists the teachers of the class whose record is passed in the intent. onCreate hides the list
 * and the empty view, then calls loadTeachers, which asks the server for the teachers of the
 * class's remoteId. On success the teachers list is replaced, and showTeacherList crossfades the
 * list in, or the empty view if there are no teachers, in place of the spinner. Nothing is stored
 * locally, so each creation of the activity fetches the teachers again.
 */
package com.aldato.dududiary.activities.teacher;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.TeacherListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.IndexableListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeacherClassTeachersActivity extends DDActionBarActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.empty)
    TextView mEmptyView;

    @Bind(R.id.loading_spinner)
    ProgressBar mLoadingView;

    @Bind(android.R.id.list)
    IndexableListView mListView;

    private TeacherListAdapter teachersAdapter;

    /**
     * Backs teachersAdapter and is emptied and refilled on each successful load.
     */
    private ArrayList<DDTeacher> teachers = new ArrayList<>();
    private DDClassRecord classRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_class_teachers);
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");

        mEmptyView.setText(getString(R.string.no_teachers));
        teachersAdapter = new TeacherListAdapter(TeacherClassTeachersActivity.this,
                R.layout.item_list_teacher, teachers);

        mListView.setAdapter(teachersAdapter);
        mListView.setOnItemClickListener(this);
        // The list and the empty view start hidden, so only the spinner shows until
        // showTeacherList crossfades one of them in.
        mListView.setVisibility(View.INVISIBLE);
        mListView.setFastScrollEnabled(true);
        mEmptyView.setVisibility(View.INVISIBLE);

        loadTeachers(classRecord);
    }

    private void loadTeachers(final DDClassRecord record) {
        mLoadingView.setVisibility(View.VISIBLE);
        ApiClient.getService(this).getClassTeachers(record.remoteId, new Callback<List<DDTeacher>>() {
            @Override
            public void success(List<DDTeacher> ddTeachers, Response response) {
                // Clearing first makes a reload replace the teachers rather than add to them.
                teachers.clear();
                teachers.addAll(ddTeachers);
                teachersAdapter.notifyDataSetChanged();
                showTeacherList();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the load error is shown. The list and the views keep their
                // current state.
                DDUtils.showLoadFailedError(TeacherClassTeachersActivity.this);
            }
        });
    }

    private void showTeacherList() {
        // At least one teacher brings in the list; an empty result brings in the empty view.
        if (teachers.size() > 0){
            ViewUtils.crossfade(mListView, mLoadingView);
        } else {
            ViewUtils.crossfade(mEmptyView, mLoadingView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DDTeacher teacher = teachers.get(position);
    }

    @Override
    public String getPageTitle() {
        return "班级老师列表";
    }
}
