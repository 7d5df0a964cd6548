/*
 * Lists each student's monthly note in one class for a chosen month, and opens a note's detail
 * screen when its row is tapped. onCreate builds the adapter over the shared monthlyNotes list and
 * then sends the current calendar month through onMonthChanged. The month slider calls that same
 * method. loadNotes fetches the notes from the server, refills the shared list in place, stores
 * the students locally, and refreshes the adapter, index and empty view. Returning from the detail
 * screen reloads the same month.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.adapters.MonthlyNoteAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDMonthlyNote;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.DDMonthHorizontalSlider;
import com.aldato.dududiary.views.IndexableGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MonthlyReviewActivity extends DDPopupActivity implements AdapterView.OnItemClickListener, DDMonthHorizontalSlider.MonthChangeCallback {

    private static final String TAG = "MonthlyReviewActivity";

    /**
     * Request code for the detail screen; any result for it reloads, whatever the result code.
     */
    private static final int REQUEST_CODE_REFRESH = 1;

    private int year;

    /**
     * Zero-based month as Calendar gives it (0 is January); each use outside this class adds one.
     */
    private int month;

    private DDClassRecord classRecord;

    private AbsListView listView;

    private ProgressBar progressBar;

    private ArrayList<DDStudent> students;

    private ArrayList<DDMonthlyNote> monthlyNotes;

    private MonthlyNoteAdapter adapter;

    private int initialMonth;

    private int initialYear;

    @Bind(R.id.empty) TextView mEmptyView;

    @Bind(R.id.month_slider) DDMonthHorizontalSlider mMonthSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monthly_review_teacher);

        // Required: loadNotes and onItemClick read or pass on this record, so a launch without the
        // extra fails later.
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");

        progressBar = (ProgressBar) findViewById(R.id.loading_spinner);

        mEmptyView.setText(R.string.no_students);
        // loadNotes casts this view to IndexableGridView, so the layout's list must be of that
        // type.
        listView = (AbsListView) findViewById(android.R.id.list);
        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);

        // The adapter holds this same list, so each load clears and refills it rather than
        // replacing it.
        monthlyNotes = new ArrayList<DDMonthlyNote>();
        adapter = new MonthlyNoteAdapter(this, R.layout.student_item_monthly_review, monthlyNotes);

        mMonthSlider.setCallback(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Calendar current = Calendar.getInstance();
        initialYear = current.get(Calendar.YEAR);
        initialMonth = current.get(Calendar.MONTH);

        // Starts the first load and sets the title through the same path the slider uses.
        onMonthChanged(initialYear, initialMonth);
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

    @Override
    public String getScreenTitle() {
        return "评价-选择学生";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, final int position, long id) {
        // position indexes monthlyNotes directly, which matches the rows because the adapter is
        // built over this list.
        DDMonthlyNote note = monthlyNotes.get(position);

        Intent noteDetail = new Intent(this, MonthDetailActivity.class);
        noteDetail.putExtra("extras_key_monthly_note", note.monthlyNote);
        noteDetail.putExtra("extras_key_class", classRecord);
        // Sends a one-based month; March is held as 2 and sent as 3.
        noteDetail.putExtra("extras_key_current_month", month + 1);
        noteDetail.putExtra("extras_key_current_year", year);
        noteDetail.putExtra("extras_key_current_student", note.student);
        startActivityForResult(noteDetail, REQUEST_CODE_REFRESH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_REFRESH) {
            loadNotes();
        }
    }

    private void updateTitle() {
        // For month 2 this gives 写3月评语.
        setTitle("写" + (month + 1) + "月评语");
    }

    private void loadNotes() {
        // Hides the list behind the spinner until a callback crossfades back.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        // The API takes a one-based month.
        ApiClient.getService(this).getMonthlyNotes(classRecord.remoteId, year, month + 1, new Callback<List<DDMonthlyNote>>() {
            @Override
            public void success(List<DDMonthlyNote> srcNotes, Response response) {
                onNotesLoaded(srcNotes, response);
            }

            public void onNotesLoaded(List<DDMonthlyNote> srcNotes,Response response) {
                monthlyNotes.clear();
                monthlyNotes.addAll(srcNotes);

                List<DDStudent> students = new ArrayList<DDStudent>();
                for (DDMonthlyNote note : srcNotes) {
                    // Gives each student this class's id, the same id passed to
                    // saveStudentsInClass.
                    note.student.classId = classRecord.remoteId;
                    students.add(note.student);
                }

                DDStudent.saveStudentsInClass(MonthlyReviewActivity.this, students, DDStudent.CONTENT_URI, classRecord.remoteId);

                adapter.notifyDataSetChanged();
                ((IndexableGridView) listView).refreshIndex();

                // updateEmptyState also ends the loading state by crossfading back to the list.
                updateEmptyState();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the earlier notes stay in the list; only the loading state is undone.
                DDUtils.showLoadFailedError(MonthlyReviewActivity.this);
                ViewUtils.crossfade(listView, progressBar);
            }
        } );
    }

    private void updateEmptyState() {
        // INVISIBLE rather than GONE keeps the empty view's layout space.
        if (monthlyNotes.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }

        ViewUtils.crossfade(listView, progressBar);
    }

    @Override
    public void onMonthChanged(int year, int month) {
        // Both fields are set before loadNotes, which reads them to build the request.
        this.month = month;
        this.year = year;

        loadNotes();
        updateTitle();
    }
}
