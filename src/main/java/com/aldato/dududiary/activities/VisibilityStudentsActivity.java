/*
 * Lets the user choose which students of the current class can see an item, starting from any
 * students already chosen and passed in "extras_key_is_visible_to". The class comes from
 * DashboardActivity and its students are fetched from the server. Once they arrive, students whose
 * remoteId matches a saved one are pre-selected, and each tap toggles a student's selected flag.
 * The OK menu item returns the selected students with RESULT_OK, and Back returns them with
 * RESULT_CANCELED, so the caller receives the current choice either way.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.VisibilityStudentsListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.utilities.DDAnimationUtils;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.IndexableListView;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 选择可见范围内学生的界面
 */
@ContentView(R.layout.activity_students_visibility)
public class VisibilityStudentsActivity extends DDActionBarActivity
        implements AdapterView.OnItemClickListener {

    private final static String TAG = "VisibilityStudentsActivity";

    private ArrayList<DDStudent> mStudents;
    /**
     * Pre-selection from the caller; applied after the first successful load and then emptied.
     */
    private ArrayList<DDStudent> mSavedStudents;
    private VisibilityStudentsListAdapter mAdapter;

    @InjectView(R.id.loading_spinner)
    private ProgressBar mLoadingView;
    @InjectView(R.id.empty)
    private TextView mEmptyTextView;
    /**
     * Looked up by hand instead of injected, typed as IndexableListView so refreshIndexes can be
     * called on it.
     */
    private IndexableListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedStudents = (ArrayList<DDStudent>) getIntent().getSerializableExtra("extras_key_is_visible_to");

        mEmptyTextView.setText(R.string.no_students);
        mStudents = new ArrayList<DDStudent>();
        mAdapter = new VisibilityStudentsListAdapter(this, mStudents);
        mListView = (IndexableListView) findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setFastScrollEnabled(true);
        // Kept invisible until a successful load cross-fades it in.
        mListView.setVisibility(View.INVISIBLE);
        // No built-in choice mode is used; selection lives only in each DDStudent's flag.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        loadStudentInClass();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_visibility_students, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if(id == R.id.action_okay){
            onDone();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; Back always finishes through onCanceled with RESULT_CANCELED.
        onCanceled();
    }

    public void onDone() {
        // 做完选择后，生成一个返回收集者的intent
        Intent data = new Intent();
        // The extra is set only when at least one student is selected, so an empty choice returns
        // RESULT_OK with no "extras_key_is_visible_to" extra.
        if (getSelectedStudents().size() > 0) {
            data.putExtra("extras_key_is_visible_to", getSelectedStudents());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    public void onCanceled() {
        // 取消选择时，同样返回当前选中的学生
        Intent data = new Intent();
        // Unlike onDone, the extra is always set here, even as an empty list.
        data.putExtra("extras_key_is_visible_to", getSelectedStudents());
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public String getPageName() {
        return "可见范围选择-选择家长";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickStudent(position);
    }

    private void clickStudent(int position) {
        // Toggles the flag: a selected student becomes unselected and the other way round.
        selectStudent(position, !mStudents.get(position).selected());
    }

    private void selectStudent(int position, boolean selected) {
        mStudents.get(position).setSelected(selected);
        mAdapter.notifyDataSetChanged();
    }

    private void setSelectedStudents() {
        // 如果是修改可见范围，这里要把有改动的设为选中状态
        if (mSavedStudents != null && mSavedStudents.size() > 0) {
            for (DDStudent s : mStudents) {
                for (DDStudent selected : mSavedStudents) {
                    // Matching is by remoteId, e.g. a saved student with remoteId 7 marks the
                    // loaded student whose remoteId is 7.
                    if (s.remoteId == selected.remoteId) {
                        s.setSelected(true);
                    }
                }
            }

            mAdapter.notifyDataSetChanged();

            // Emptying the saved list means a later load would not reapply the old choice.
            mSavedStudents.clear();
        }
    }

    private void loadStudentInClass() {
        // 从服务器获取该班级的学生列表
        DDClassRecord c = DashboardActivity.currentClassRecord(this);
        DDApiClient.getRestService(this).studentsInClass(c.remoteId, new retrofit.Callback<DDStudents>() {
            @Override
            public void success(DDStudents ddStudents, Response response) {
                // 装载到 listview
                mStudents.clear();
                mStudents.addAll(ddStudents.students);
                mAdapter.notifyDataSetChanged();
                mListView.refreshIndexes();

                // Must run after mStudents is filled, since it walks the loaded list.
                setSelectedStudents();

                if (mStudents.size() == 0) {
                    DDAnimationUtils.crossFade(mEmptyTextView, mLoadingView);
                }
                else {
                    DDAnimationUtils.crossFade(mListView, mLoadingView);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DDUtils.showLoadingFailed(VisibilityStudentsActivity.this);
                // On failure the empty text replaces the spinner and the list stays invisible.
                DDAnimationUtils.crossFade(mEmptyTextView, mLoadingView);
            }
        });
    }

    /**
     * Collects students whose flag is set, in list order; returns an empty list when none are
     * selected.
     */
    private ArrayList<DDStudent> getSelectedStudents() {
        ArrayList<DDStudent> selectedStudents = new ArrayList<DDStudent>();
        for (DDStudent s : mStudents) {
            if (s.selected()) {
                selectedStudents.add(s);
            }
        }
        return selectedStudents;
    }
}
