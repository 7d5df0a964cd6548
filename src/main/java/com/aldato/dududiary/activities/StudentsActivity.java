/*
 * Shows the students of the class passed in the intent, fetched from the server into an indexed
 * grid, and lets the teacher select several of them to record a positive or negative entry. The
 * class record read in onCreate drives both the title and the server request. The server callback
 * refills mStudents, the list the adapter was built on. Taps and the multi-choice action mode both
 * mark students through their selected flag. The action items pass the selected students to the
 * point categories screen with request code 1, and an OK result opens the social stream for the
 * same class and finishes.
 */
package com.aldato.dududiary.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.StudentsAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.utilities.DDAnimationUtils;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.IndexableGridView;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 某个班级的学生列表页
 */
@ContentView(R.layout.activity_students)
public class StudentsActivity extends DDPopupActivity implements
        AdapterView.OnItemClickListener {

    private final static String TAG = "StudentsActivity";

    /**
     * Backing list handed to the adapter at construction; loads clear and refill it in place
     * instead of replacing it, so the adapter keeps showing the same list object.
     */
    private ArrayList<DDStudent> mStudents;
    private StudentsAdapter mAdapter;

    /**
     * The load callback casts this to IndexableGridView, so the layout must supply that view type
     * under android.R.id.list.
     */
    @InjectView(android.R.id.list)
    private AbsListView mListView;
    @InjectView(R.id.loading_spinner)
    private ProgressBar mLoadingView;
    @InjectView(R.id.empty)
    private TextView mEmptyTextView;

    private DDClassRecord mClassRecord;

    private Context mContext; // 当前的Context
    private ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the action mode callback can build intents with this activity as their context.
        mContext = this;

        mListView.setFastScrollEnabled(true);
        mListView.setFastScrollAlwaysVisible(true);
        mListView.setDrawSelectorOnTop(false);
        mStudents = new ArrayList<DDStudent>();

        // 用自定义的adapter
        mAdapter = new StudentsAdapter(this, R.layout.student_item, mStudents);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // ListView 多选模式
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        // Long-press or a checked item starts the contextual action mode handled by
        // MultiChoiceModeCallback, which updates the subtitle and the students' selected flags.
        mListView.setMultiChoiceModeListener(new MultiChoiceModeCallback());

        mEmptyTextView.setText(R.string.no_students);

        // 通过intent获得班级信息并加载班级学生信息
        mClassRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        // The class record must be present under "extras_key_class", since the next line reads its
        // name and the request reads its remoteId.
        loadStudentInClass(mClassRecord);

        // The title string resource is formatted with the class name as its argument.
        setTitle(getString(R.string.students_view_title, mClassRecord.name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no options menu items of
        // its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The request is keyed by mClassRecord.remoteId, the field set in onCreate.
     */
    private void loadStudentInClass(DDClassRecord classRecord) {
        // 从服务器获取该班级的学生列表
        DDApiClient.getRestService(this).studentsInClass(mClassRecord.remoteId, new retrofit.Callback<DDStudents>() {
            @Override
            public void success(DDStudents ddStudents, Response response) {
                // 装载到listview
                mStudents.clear();
                // The adapter is notified and the grid's indexes refreshed only after the list
                // holds the new students.
                mStudents.addAll(ddStudents.students);
                mAdapter.notifyDataSetChanged();
                ((IndexableGridView)mListView).refreshIndexes();
                // The spinner fades out toward the empty text when the server returned no
                // students, otherwise toward the grid.
                if (mStudents.size() == 0) {
                    DDAnimationUtils.crossFade(mEmptyTextView, mLoadingView);
                }
                else {
                    DDAnimationUtils.crossFade(mListView, mLoadingView);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list keeps its previous contents and a loading-failed notice is
                // shown.
                DDUtils.showLoadingFailed(StudentsActivity.this);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In CHOICE_MODE_MULTIPLE_MODAL, checking a row starts the action mode if needed and calls
        // onItemCheckedStateChanged for this position.
        mListView.setItemChecked(position,true); // 多选
        selectStudent(position, true);
    }

    /**
     * Selection is kept on the DDStudent objects, not only in the list's checked state; the
     * adapter is switched into selection display before the redraw.
     */
    private void selectStudent(int position, boolean selected) {
        mStudents.get(position).setSelected(selected);

        mAdapter.beginSelection();
        mAdapter.notifyDataSetChanged();
    }

    // 设置某个位置学生头像的选中背景
    private void selectViewAtPosition(int pos, boolean selected) {
        // getChildAt takes an index among the currently laid-out child views, so pos counts from
        // the first visible row, not from the start of the data.
        ImageView im            = (ImageView) mListView.getChildAt(pos).findViewById(R.id.student_avatar);
        if (selected) {
            im.setBackgroundResource(R.drawable.selected_circle);
        } else {
            im.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when the action mode opens the point categories screen.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Stays false when no result data comes back; otherwise it is read from the
                    // returned intent.
                    boolean startPostJob = false;
                    if (data != null) {
                        data.getStringExtra("extras_key_message");
                        startPostJob = data.getBooleanExtra("extras_start_postjob", false);
                    }
                    // 发布完后回动态页面
                    Intent intent = new Intent(this, SocialStreamActivity.class);
                    intent.putExtra("extras_key_class", mClassRecord);
                    // Forwards the class and the post-job flag so the stream page opens for the
                    // same class.
                    intent.putExtra("extras_start_postjob", startPostJob);
                    startActivity(intent);
                    finish();
                }
            default:
                break;
        }
    }

    /**
     * Drives the contextual action bar while students are checked, mirroring each check change
     * onto the DDStudent selected flags that getSelectedStudents later reads.
     */
    private class MultiChoiceModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Here you can do something when items are selected/de-selected,
            // such as update the title in the CAB

            // 设置选中的个数
            int checkedCount = mListView.getCheckedItemCount();
            // Zero checked items clears the subtitle and ends the adapter's selection display; any
            // other count shows the plural subtitle, e.g. 3 checked picks the plural form for 3
            // and formats it with 3.
            switch (checkedCount) {
                case 0:
                    mode.setSubtitle(null);
                    mAdapter.endSelection();
                    break;
                default:
                    mode.setSubtitle(getResources().getQuantityString(R.plurals.selected_students_subtitle,
                            checkedCount, checkedCount));
                    break;
            }
            // Runs for unchecks as well as checks, so the flag always follows the list's checked
            // state.
            selectStudent(position, checked);
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            getMenuInflater().inflate(R.menu.student_list_menu, menu);
            actionMode.setTitle(R.string.select_student_title);
            mActionMode = actionMode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            int id = menuItem.getItemId();
            // Both menu items open the same screen; only the boolean extra differs, true for
            // record_pos and false for record_neg, and it is left out for any other item.
            Intent intent = new Intent(mContext, PointCategoriesActivity.class);
            intent.putExtra("extras_key_class", mClassRecord);

            if (id == R.id.record_pos) {
                intent.putExtra("extras_key_pos_neg", true);
            } else if (id  == R.id.record_neg) {
                intent.putExtra("extras_key_pos_neg", false);
            }

            // 传递选中的学生们到下一个发布点赞的页面
            intent.putExtra("extras_key_students", Parcels.wrap(getSelectedStudents()));
            // Request code 1 is matched in onActivityResult, which opens the stream page on
            // RESULT_OK.
            startActivityForResult(intent, 1);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {

            // 将选择状态还原
            for (DDStudent student : mStudents) {
                // Clearing every flag when the action mode ends means the next selection starts
                // from nothing.
                student.setSelected(false);
            }
            mAdapter.endSelection();
            mAdapter.notifyDataSetChanged();

        }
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

    @Override
    public String getPageName() {
        // Fixed page name returned to the base activity.
        return "老师选择学生页面";
    }

}
