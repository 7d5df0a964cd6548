/*
 * Shows the students of one class in a multi-select grid and returns the ones the user picks.
 * onCreate reads from the intent the class, an optional student to hide and the students already
 * picked, then starts a loader. onLoadFinished refills the shared students list, marks earlier
 * picks again by remoteId, drops the excluded student and refreshes the grid index and the empty
 * state. A tap toggles a student's selected flag and the reselect menu item clears every flag. The
 * OK button returns the selected students as a result and finishes.
 */
package com.aldato.dududiary.activities;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.SelectableStudentsAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.IndexableGridView;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectStudentsActivity extends DDActionBarActivity
        implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_SELECTED_STUDENTS = "extras_selected_students";
    public static final String EXTRA_EXCLUDE_STUDENT = "extras_exclude_student";

    /**
     * The adapter is built over this same list instance, so the code only changes it in place
     * (clear, addAll, remove) and then notifies the adapter.
     */
    private ArrayList<DDStudent> students = new ArrayList<>();
    private SelectableStudentsAdapter adapter;

    @Bind(android.R.id.list)
    GridView mGridView;

    @Bind(R.id.empty)
    TextView mEmptyView;

    @Bind(R.id.loading_spinner)
    ProgressBar mLoadingView;

    @Bind(R.id.ok)
    Button mOkBtn;

    private DDClassRecord classRecord;
    private Loader loader;
    /**
     * Picks passed in by the caller are kept as remoteIds and matched against the loaded students
     * by id, not by object identity.
     */
    private HashSet<Integer> selectedRemoteIds = new HashSet<Integer>();
    private static final int LOADER_ID = 1000;
    private DDStudent excludedStudent;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_select_students);
        mGridView.setFastScrollEnabled(true);
        mGridView.setFastScrollAlwaysVisible(true);
        mGridView.setDrawSelectorOnTop(false);

        adapter = new SelectableStudentsAdapter(this, R.layout.item_student_photo_name, students);
        adapter.setDimAlpha(1.0f);
        adapter.startMultiSelect();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        // Selection lives on each DDStudent (toggle, setSelected), not in the GridView's
        // checked-item state.
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        mEmptyView.setText(R.string.no_students);

        // classRecord is dereferenced both in the title fallback below and in onCreateLoader's
        // query, so this extra has to be present.
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        excludedStudent = (DDStudent) getIntent().getSerializableExtra(EXTRA_EXCLUDE_STUDENT);

        String title = getIntent().getStringExtra("extras_key_title");
        if (title == null) {
            title = getString(R.string.students_view_title, classRecord.name);
        }
        setTitle(title);
        // An unchecked cast: the extra is expected to be an ArrayList of DDStudent, or absent, in
        // which case nothing starts out selected.
        ArrayList<DDStudent> selectedStudents = (ArrayList<DDStudent>) getIntent().getSerializableExtra(EXTRA_SELECTED_STUDENTS);
        if (selectedStudents != null) {
            for (DDStudent student : selectedStudents) {
                selectedRemoteIds.add(student.remoteId);
            }
        }

        mOkBtn.setOnClickListener(this);
        // initLoader calls onCreateLoader for LOADER_ID, or reuses an existing loader; its result
        // arrives in onLoadFinished.
        loader = getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public String getPageName() {
        return "评价-老师补选学生";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_students, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_reselect: {
                // Only the selected flags are cleared; the list itself is left as it is.
                for (DDStudent student : students) {
                    student.setSelected(false);
                }
                adapter.notifyDataSetChanged();
                handled = true;

                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes students directly because the adapter shows this same list.
        DDStudent student = students.get(i);
        student.toggle();
        adapter.notifyDataSetChanged();
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Loads the students whose class_id equals the class's remoteId, passed as a string
        // argument; for example, remoteId 42 binds "42".
        Loader loader = new DAOLoader<DDStudent>(
                this,
                DDStudent.class,
                null,
                "class_id = ?",
                new String[] { classRecord.remoteId + "" },
                null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        students.clear();
        students.addAll((ArrayList<DDStudent>) o);
        adapter.notifyDataSetChanged();
        // Restore the previous selection and drop the excluded student from the list.
        DDStudent excludedStu = null;
        for (DDStudent student : students) {
            if (selectedRemoteIds.contains(student.remoteId)) {
                student.setSelected(true);
            }
            // Students are compared by remoteId, since the excluded DDStudent came from the intent
            // rather than from this list.
            if (excludedStudent != null && student.remoteId == excludedStudent.remoteId) {
                excludedStu = student;
            }
        }
        // Removal waits until after the for-each loop, because removing inside it would throw
        // ConcurrentModificationException. If several students share that remoteId, only the last
        // match is removed.
        if (excludedStu != null) {
            students.remove(excludedStu);
        }
        ((IndexableGridView) mGridView).rebuildIndex();

        updateEmptyState();
    }

    private void updateEmptyState() {
        // An empty list, including one whose only student was excluded, crossfades in the empty
        // text; otherwise the grid is used, each time alongside the loading spinner.
        if (students.size() == 0 ) {
            ViewUtils.crossfade(mEmptyView, mLoadingView);
        } else {
            ViewUtils.crossfade(mGridView, mLoadingView);
        }
    }

    /**
     * Leaves the students list untouched on reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onClick(View view) {
        // The result key "extras_key_students" differs from the input key EXTRA_SELECTED_STUDENTS.
        // The picks keep the order of the loaded list.
        if (view.getId() == R.id.ok) {
            ArrayList<DDStudent> selectedStudents = new ArrayList<>();
            for (DDStudent student : students) {
                if (student.selected()) {
                    selectedStudents.add(student);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("extras_key_students", selectedStudents);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
