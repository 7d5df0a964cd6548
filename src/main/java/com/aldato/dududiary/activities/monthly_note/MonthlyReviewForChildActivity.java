/*
 * Shows whether the current student has a monthly note for a chosen month, and sends a tap on the
 * avatar either to the read-only note or to the editor. onCreate fills the avatar and name, then
 * sends the current calendar month through onMonthChanged, which the slider also calls.
 * loadReviewNote fetches the student's notes for that month and keeps the first one in
 * noteContent. That field drives the two status labels and the avatar tap. Returning from the
 * editor reloads the same month.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDMonthlyNote;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDMonthHorizontalSlider;

import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MonthlyReviewForChildActivity extends DDPopupActivity implements  View.OnClickListener, DDMonthHorizontalSlider.MonthChangeCallback {

    /**
     * Any result for this code reloads the note, whatever the result code.
     */
    private static final int REQUEST_CODE_EDIT = 1;

    private ImageView childAvatar;

    private TextView titleView;

    private DDMonthlyNote monthlyNote;

    /**
     * Null only after a failed load. A successful load leaves the first fetched note or a fresh
     * empty one. onClick opens the editor both when this is null and when the note is unpublished.
     */
    private DDNoteContent noteContent;

    private TextView reviewedLabel;

    private TextView reviewingLabel;

    private DDStudent student;

    private DDClassRecord classRecord;

    private TextView nameView;

    private int year;

    private int month;

    @Bind(R.id.month_slider) DDMonthHorizontalSlider mMonthSlider;

    private int currentMonth;

    private int currentYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monthly_review_parent);

        // The student comes from the app-wide current selection, not the intent; openEditor reads
        // that selection again.
        student = CurrentSelection.getCurrentStudent(this);
        // Required: its remoteId builds the request and it is passed on to the editor.
        classRecord = (DDClassRecord)getIntent().getSerializableExtra("extras_key_class");

        childAvatar = (ImageView) findViewById(R.id.child_large_avatar);
        reviewedLabel = (TextView) findViewById(R.id.student_monthly_reviewed);
        reviewingLabel = (TextView) findViewById(R.id.student_monthly_reviewing);
        nameView = (TextView) findViewById(R.id.student_name);

        childAvatar.setOnClickListener(this);

        mMonthSlider.setCallback(this);

        DDUtils.loadAvatar(this, student.gender, student.avatarUrlSmall, childAvatar);
        nameView.setText(student.fullName);

        final Calendar current = Calendar.getInstance();
        currentYear = current.get(Calendar.YEAR);
        // Zero-based, matching the month field.
        currentMonth = current.get(Calendar.MONTH);

        onMonthChanged(currentYear, currentMonth);

    }

    private void loadReviewNote() {
        // Records which month this request is for, so a reply that arrives after the slider has
        // moved can be recognised and dropped.
        final int requestYear = year;
        final int requestMonth = month;
        Callback<List<DDNoteContent>> callback = new Callback<List<DDNoteContent>>() {
            @Override
            public void success(List<DDNoteContent> srcNotes, Response response) {
                // Example: request month 4, user slides to 5 before the reply; month no longer
                // matches, so the stale reply is ignored.
                if (requestYear != year || requestMonth != month) {
                    return;
                }
                onNotesLoaded(srcNotes, response);
            }

            public void onNotesLoaded(List<DDNoteContent> srcNotes,Response response) {
                // Starting from an empty note means no results still leaves a non-null note, so a
                // tap opens the editor with a blank note.
                noteContent = new DDNoteContent();
                if (srcNotes.isEmpty()) {
                    reviewedLabel.setVisibility(View.GONE);
                    reviewingLabel.setVisibility(View.GONE);
                    childAvatar.setClickable(true);
                } else {
                    childAvatar.setClickable(true);
                    if (srcNotes.size() != 0) {
                        noteContent = srcNotes.get(0);

                        // A published note shows the reviewed label; an unpublished one shows the
                        // reviewing label.
                        if (noteContent.published) {
                            reviewedLabel.setVisibility(View.VISIBLE);
                            reviewingLabel.setVisibility(View.GONE);
                        } else {
                            reviewedLabel.setVisibility(View.GONE);
                            reviewingLabel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        reviewedLabel.setVisibility(View.GONE);
                        reviewingLabel.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (requestYear != year || requestMonth != month) {
                    return;
                }
                // Clearing the note makes the next avatar tap open the editor.
                noteContent = null;
                reviewedLabel.setVisibility(View.GONE);
                reviewingLabel.setVisibility(View.GONE);
                DDUtils.showLoadFailedError(MonthlyReviewForChildActivity.this);
            }
        };

        // The API takes a one-based month.
        ApiClient.getService(this).getStudentMonthlyNotes(classRecord.remoteId, student.remoteId, year , month + 1, callback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.child_large_avatar) {
            // Only a published note opens read-only; anything else goes to the editor.
            if (noteContent != null && noteContent.published) {
                Intent detail = new Intent(this, MonthlyReviewNote.class);
                detail.putExtra("extras_key_monthly_note", noteContent);
                detail.putExtra("extras_key_current_student_fullname", student.fullName);
                // One-based month for the note screen's title.
                detail.putExtra("extras_key_current_month", month + 1);
                startActivity(detail);
            } else {
                openEditor();
            }
        }

    }

    private void updateTitle() {
        setTitle("写" + student.fullName + (month + 1) + "月月评");
    }

    private void openEditor() {
        // Wraps the current note and student in the DDMonthlyNote shape the editor receives
        // through Parcels.
        DDMonthlyNote monthlyNote = new DDMonthlyNote();
        monthlyNote.monthlyNote = noteContent;
        monthlyNote.student = CurrentSelection.getCurrentStudent(this);

        Intent tempIntent = new Intent(this, NewMonthlyReviewActivity.class);
        tempIntent.putExtra("extras_key_class", classRecord);
        tempIntent.putExtra("extras_key_student", monthlyNote.student);
        // Unlike the other extras here, this month is passed as held, zero-based.
        tempIntent.putExtra("extras_key_current_month", month);
        tempIntent.putExtra("extras_key_current_year", year);
        tempIntent.putExtra("extras_key_monthly_note", Parcels.wrap(monthlyNote));
        tempIntent.putExtra("parent", true);
        startActivityForResult(tempIntent, REQUEST_CODE_EDIT);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT) {
            loadReviewNote();
        }
    }

    @Override
    public void onMonthChanged(int year, int month) {
        // Both fields are set before loadReviewNote captures them for the request.
        this.year = year;
        this.month = month;
        loadReviewNote();
        updateTitle();
    }
}
