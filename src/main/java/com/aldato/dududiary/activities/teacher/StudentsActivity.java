/*
 * Shows the students of one class in a selectable grid and lets a teacher pick several of them to
 * record a positive or negative point. onCreate reads the class record from the intent, wires the
 * adapter over a shared students list and asks DataSyncController to sync that class. The sync
 * listener starts a DAOLoader on its first status update, and the loader's result refills the
 * list. Checking rows through the modal multi-choice mode marks students selected, and an action
 * item hands the selected ones to PointCategoriesActivity. A successful result from there is
 * passed back and ends this activity.
 */
package com.aldato.dududiary.activities.teacher;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.PointCategoriesActivity;
import com.aldato.dududiary.activities.adapters.SelectableStudentsAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.services.DataSyncController;
import com.aldato.dududiary.services.SyncStatusListener;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.IndexableGridView;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StudentsActivity extends DDPopupActivity implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    @Bind(R.id.selected_students_cnt) TextView mSelectedStudentsCnt;

    @Bind(R.id.select_all_btn) Button mSelectAllBtn;

    @Bind(android.R.id.list) AbsListView mListView;
    @Bind(R.id.empty) TextView mEmptyTextView;

    @Bind(R.id.loading_spinner) ProgressBar mLoadingView;

    /**
     * Class whose students are shown; read from the intent in onCreate and used for the loader
     * query and the extras sent on.
     */
    private DDClassRecord classRecord;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, and its indexes
     * match the list positions passed to setStudentSelected.
     */
    private ArrayList<DDStudent> students;
    private static final String TAG = "StudentsActivity";
    /**
     * Request code for PointCategoriesActivity, matched in onActivityResult.
     */
    private static final int REQUEST_POINT_CATEGORIES = 1;
    private SelectableStudentsAdapter adapter;
    private Context context;
    private ActionMode actionMode;
    /**
     * Stays null until the first sync status update starts the loader; onRestart checks for null
     * to decide whether to sync again.
     */
    private Loader loader;
    /**
     * Shared controller; the listener is added in onCreate and onRestart and removed in onStop.
     */
    private DataSyncController syncController;

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Loads local students whose class_id equals the class's remoteId; for example, remoteId
        // 42 becomes the argument "42".
        return new DAOLoader<DDStudent>(this, DDStudent.class,
                null, "class_id = ?", new String[] { classRecord.remoteId + "" }, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // Refills the list in place because the adapter holds this same list instance.
        students.clear();
        students.addAll((ArrayList<DDStudent>) o);

        // Redraws the rows, then casts the list view to IndexableGridView to rebuild its index, so
        // the layout must provide that view type.
        adapter.notifyDataSetChanged();
        ((IndexableGridView) mListView).updateIndex();

        updateLoadingState();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students);
        // Binding must come before any use of the @Bind fields below.
        ButterKnife.bind(this);

        context = this;

        mListView.setFastScrollEnabled(true);
        mListView.setFastScrollAlwaysVisible(true);
        mListView.setDrawSelectorOnTop(false);

        students = new ArrayList<DDStudent>();
        adapter = new SelectableStudentsAdapter(this, R.layout.student_item, students);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // In modal multi-choice mode, checking an item starts an action mode whose callbacks go to
        // MultiChoiceCallback.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new MultiChoiceCallback());

        mEmptyTextView.setText(R.string.no_students);

        // The class extra must be present, because classRecord is dereferenced on the next lines
        // and in the loader query.
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");

        setTitle(getString(R.string.students_view_title, classRecord.name));

        // The listener is registered before the sync starts, so the first status update, which
        // starts the loader, is not missed.
        syncController = DataSyncController.getInstance(this);
        syncController.addListener(syncListener);
        syncController.syncClassStudents(classRecord.remoteId);
    }

    @Override
    public void onStop() {
        // This is the counterpart of the addListener calls in onCreate and onRestart.
        syncController.removeListener(syncListener);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        syncController.addListener(syncListener);
        // Syncs again only if no loader was ever started, meaning no status update arrived before
        // the activity stopped.
        if (loader == null) {
            syncController.syncClassStudents(classRecord.remoteId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only when students exist: it fades the list in over the spinner and hides the empty
     * text. With zero students the views are left as they are, and the handler's message covers
     * that case.
     */
    private void updateLoadingState() {
        if (students.size() > 0) {
            ViewUtils.crossfade(mListView, mLoadingView);
            mEmptyTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadStudents(final DDClassRecord classRecord) {
        ApiClient.getService(this).getClassStudents(this.classRecord.remoteId, new Callback<DDStudents>() {
            @Override
            public void success(DDStudents ddStudents, Response response) {
                onStudentsLoaded(ddStudents, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DDUtils.showLoadFailedError(StudentsActivity.this);
            }

            public void onStudentsLoaded(DDStudents studentsResp, Response response) {
                students.clear();
                students.addAll(studentsResp.students);
                adapter.notifyDataSetChanged();
                ((IndexableGridView) mListView).updateIndex();

                if (students.size() == 0) {
                    ViewUtils.crossfade(mEmptyTextView, mLoadingView);
                } else {
                    ViewUtils.crossfade(mListView, mLoadingView);
                }

            }
        });
    }

    @OnClick(R.id.select_all_btn)
    void onSelectAllBtnClick() {

        // Checks every row the adapter reports and marks each student selected; in modal mode each
        // setItemChecked also calls onItemCheckedStateChanged.
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            mListView.setItemChecked(pos, true);
            setStudentSelected(pos, true);
        }
    }

    /**
     * Drives the contextual action bar. It keeps the selected-count label in step with the checked
     * rows, opens the point-recording menu, and clears every selection when the mode ends.
     */
    private class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int pos, long itemId, boolean checked) {
            // Count after this change; for example, unchecking the only checked row gives 0, which
            // resets the label and ends the adapter's multi-select display.
            int checkedItems = mListView.getCheckedItemCount();
            switch (checkedItems) {
                case 0:
                    mode.setSubtitle(null);
                    mSelectedStudentsCnt.setText("请选择学生");
                    adapter.endMultiSelect();
                    break;
                default:
                    // With 3 rows checked, %d is filled with 3.
                    mSelectedStudentsCnt.setText(String.format("已选中(%d人)", checkedItems));
            }

            // pos is the list position, which indexes the students list directly.
            setStudentSelected(pos, checked);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.student_list_menu, menu);

            mode.setTitle(R.string.select_student_title);
            actionMode = mode;

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            // Both menu items open PointCategoriesActivity with the class. The flag extra is true
            // for record_pos and false for record_neg, and it is absent for any other item.
            Intent intent = new Intent(context, PointCategoriesActivity.class);
            intent.putExtra("extras_key_class", classRecord);

            if (itemId == R.id.record_pos) {
                intent.putExtra("extras_key_pos_neg", true);
            } else if (itemId == R.id.record_neg) {
                intent.putExtra("extras_key_pos_neg", false);
            }

            // Only students whose selected flag is set are sent, wrapped with Parceler; the
            // outcome returns through onActivityResult.
            intent.putExtra("extras_key_students", Parcels.wrap(getSelectedStudents()));
            startActivityForResult(intent, REQUEST_POINT_CATEGORIES);

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clears every student's flag so that the next mode starts with nothing selected.
            for (DDStudent student : students) {
                student.setSelected(false);
            }

            adapter.endMultiSelect();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // A plain tap checks the row, and in modal mode that starts the action mode if it is not
        // already running.
        mListView.setItemChecked(pos, true);
        setStudentSelected(pos, true);
    }

    private void setStudentSelected(int pos, boolean selected) {
        // Marks the model, switches the adapter into multi-select display and redraws; pos must be
        // within the range of students.
        students.get(pos).setSelected(selected);
        adapter.startMultiSelect();
        adapter.notifyDataSetChanged();
    }

    private void setAvatarSelected(int pos, boolean selected) {
        View itemView = mListView.getChildAt(pos);
        ImageView studentAvatar = (ImageView) itemView.findViewById(R.id.student_avatar);

        if (selected) {
            studentAvatar.setBackgroundResource(R.drawable.selected_circle);

        } else {
            studentAvatar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQUEST_POINT_CATEGORIES:
                // When points were recorded, the result data is passed up to this activity's
                // caller and this screen closes.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            default:
                break;
        }
    }

    /**
     * Collects, in list order, the students whose selected flag is true; returns an empty list if
     * none are selected.
     */
    private ArrayList<DDStudent> getSelectedStudents() {
        ArrayList<DDStudent> selected = new ArrayList<DDStudent>();
        for (DDStudent student : students) {
            if (student.selected()) {
                selected.add(student);
            }
        }

        return selected;
    }

    // Shows the empty text once a sync reports no students
    private Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so the sync
        // listener can post this view change to that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 means a successful sync found zero students; the empty text fades in
                // over the spinner.
                case 1:
                    ViewUtils.crossfade(mEmptyTextView, mLoadingView);
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Only onStatusUpdated does any work; the other two callbacks are empty.
     */
    private SyncStatusListener syncListener = new SyncStatusListener() {
        @Override
        public void onStatusChanged(DataSyncController.SyncStatus status, int syncType) {

        }

        @Override
        public void onStatusUpdated(int syncType, DataSyncController.SyncStatus status, int studentsCount) {
            // The first update of any kind starts loader 1002 with this activity as its callbacks;
            // later updates leave it alone.
            if (loader == null) {
                loader = getLoaderManager().initLoader(1002, null, StudentsActivity.this);
            }

            // Only a successful sync with zero students posts message 1; every other outcome
            // relies on the loader result.
            if (status == DataSyncController.SyncStatus.STATUS_OK && studentsCount == 0) {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onStatusFinished(DataSyncController.SyncStatus status, int syncType) {

        }
    };

    @Override
    public String getPageName() {
        return "老师选择学生页面";
    }
}
