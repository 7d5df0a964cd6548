/*
 * Edits one month's review note for a student. onCreate reads month, year, class, student and any
 * existing note from the intent; on publish, a note that already has a title, text or photo is
 * updated, otherwise a new note is created for every student in selectedStudents. A photo from the
 * camera or picker is held in photoUri and photoPath and uploaded first so its URL travels with
 * the request. A ProgressDialog covers each save; success broadcasts a point-update action, sets
 * RESULT_OK and finishes, while failure keeps the screen open.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.SelectStudentsActivity;
import com.aldato.dududiary.activities.adapters.SelectableStudentsAdapter;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDMonthlyNote;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDRequestMonthlyNotes;
import com.aldato.dududiary.network.models.DDRequestPhoto;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.utilities.speechUtility.DDSpeech;
import com.aldato.dududiary.views.ActionSheet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the click listener for the voice button and the item-click listener for the student
 * grid, both registered in onCreate.
 */
public class NewMonthlyReviewActivity extends DDActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key; its string is put into mTitleView on start and then sent as the note title
     * unless an existing note's title replaces it.
     */
    public static final String extraNoteType = "extras_note_type";
    @Bind(R.id.voice_btn)
    ImageButton mVoiceButton;
    @Bind(R.id.title_view)
    TextView mTitleView;

    @Bind(R.id.point_categories_list_grid)
    GridView mStudentsGrid;
    /**
     * Shows selectedStudents in mStudentsGrid; notified after the list is rebuilt in
     * onActivityResult.
     */
    private SelectableStudentsAdapter studentsAdapter;

    /**
     * Fixed page name returned by getPageName.
     */
    private static final String commentTypeTitle = "评价-老师添加评语";
    private EditText postBodyView;
    private DDStudent student;
    /**
     * Set to true just before either save path starts; both the create request and the update call
     * send it as the note's published flag, and saveNote's success callback reads it.
     */
    private boolean published = false;
    /**
     * Chooses update over create on publish; true only when the intent's note holds a title, text
     * or photo, and never changed after onCreate.
     */
    private boolean hasExistingNote = false;

    /**
     * Request codes that onActivityResult uses to tell the camera, image picker and student picker
     * results apart.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_SELECT_STUDENTS = 3;
    /**
     * A non-null photoUri is what makes saveNote and updateMonthlyNote upload a photo first;
     * photoPath carries the file path for that upload.
     */
    private Uri photoUri;
    private String photoPath;
    private DDClassRecord classRecord;
    private DDSpeech voiceInputHelper;
    private DDMonthlyNote monthlyNote;
    /**
     * Default to 1 when the intent lacks them; they go into the hint, the note request and the
     * fetch in loadNoteContent.
     */
    private int currentMonth;
    private int currentYear;
    private String noteType;
    private boolean parentMode;
    private DDNoteContent noteContent;
    private ActionSheet customDialog;
    private ImageItem imageItem;

    private String photoUrl;
    private ProgressDialog progressDialog;
    /**
     * Students the note is for; the main student is placed first both at start and after each
     * re-pick, with picked students following.
     */
    private ArrayList<DDStudent> selectedStudents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_monthly_review);

        postBodyView = (EditText) findViewById(R.id.post_body);
        // The speech helper is created once per activity, given postBodyView, and released in
        // onDestroy.
        voiceInputHelper = new DDSpeech(this);
        voiceInputHelper.setContentView(postBodyView);

        Intent intent = getIntent();
        // A missing month or year extra falls back to 1, which would then show up in the hint and
        // be sent with the note.
        currentMonth = intent.getIntExtra("extras_key_current_month", 1);
        currentYear = intent.getIntExtra("extras_key_current_year", 1);
        monthlyNote = Parcels.unwrap(intent.getParcelableExtra("extras_key_monthly_note"));
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");

        noteType = intent.getStringExtra(extraNoteType);
        // mTitleView is read here, so its ButterKnife binding must already have happened by this
        // point.
        mTitleView.setText(noteType);

        student = (DDStudent)intent.getSerializableExtra("extras_key_student");
        // The intent's student becomes the first grid entry even when an existing note below
        // replaces the student field.
        selectedStudents.add(student);
        studentsAdapter = new SelectableStudentsAdapter(this, R.layout.item_student_photo_name_sm, selectedStudents, true);

        mStudentsGrid.setAdapter(studentsAdapter);
        mStudentsGrid.setOnItemClickListener(this);

        if (monthlyNote != null) {
            // From here student refers to the note's own student, which initViews, loadNoteContent
            // and later re-picks use.
            student = monthlyNote.student;
            noteContent = monthlyNote.monthlyNote;
            if (noteContent == null) {
                hasExistingNote = false;
            } else {
                // Any one of title, text or photo being set counts as existing content; a note
                // whose three are all null keeps hasExistingNote false, so publishing creates a
                // new note instead.
                if (!(noteContent.title == null && noteContent.text == null
                        && noteContent.photo == null)) {
                    hasExistingNote = true;
                }
            }
        }
        // parentMode only picks which fetch endpoint loadNoteContent uses.
        parentMode = intent.getBooleanExtra("parent", false);
        initViews();
        mVoiceButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_publish) {
            // Both the body and the title must be non-empty; otherwise a one-button alert is shown
            // and nothing is saved.
            if (TextUtils.isEmpty(postBodyView.getText()) || TextUtils.isEmpty(mTitleView.getText())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("")
                        .setMessage("内容不能为空")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            // published must be set before the save call, since the request and callbacks read the
            // field.
            published = true;
            if (hasExistingNote) {
                // Passing false lets the update's success path broadcast the change and set the
                // result.
                updateMonthlyNote(false);
            } else {
                saveNote();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showExitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.alert_exit_editing_title)
                .setMessage(R.string.alert_exit_editing_content_message)
                .setPositiveButton(R.string.alert_exit_editing_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        String contentText = postBodyView.getText().toString();

        // Only body text counts: a screen with just a title or a photo closes without asking.
        if (!TextUtils.isEmpty(contentText)) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * Uses student, so it reflects the existing note's student when one was passed in.
     */
    private void updateTitle() {
        setTitle(student.fullName);
    }

    private void initViews() {
        // The hint joins the student's name with the month, e.g. currentMonth 3 puts "3月" right
        // after the name.
        postBodyView.setHint("说一说" + student.fullName + currentMonth + "月的故事吧...");

        // Prefills the title and body from the passed-in note; fields the note leaves null keep
        // the intent's title and an empty body.
        if (hasExistingNote) {
            if (noteContent.title != null) {
                mTitleView.setText(noteContent.title);
            }

            if (noteContent.text != null) {
                postBodyView.setText(noteContent.text);
            }

            if (noteContent.photo != null) {
            }

        }

        updateTitle();

        // Runs last, after the views are filled; its result only replaces noteContent
        // asynchronously.
        loadNoteContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_btn:
                voiceInputHelper.startListening();
                break;
            default:
                break;
        }
    }

    public void openCamera() {
        File photoFile = null;
        // If the file cannot be created a red toast is shown and photoFile stays null, so no
        // camera is launched.
        try {
            photoFile = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(this, R.string.error_create_image_file);
        }
        if (photoFile != null) {
            photoUri = Uri.fromFile(photoFile);
            photoPath = photoFile.toString();

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the picture to the prepared file, which is why
            // photoPath and photoUri are recorded before launching.
            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, REQUEST_CAPTURE);
        }
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type may be picked; the result arrives under REQUEST_PICK.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // On success the captured file is passed to DDUtils.scanMediaFile; photoUri
                    // keeps pointing at it for the next save.
                    DDUtils.scanMediaFile(this, photoUri);
                } else {
                    // On cancel or failure the file openCamera prepared is deleted and photoUri
                    // cleared, so no upload is attempted; photoPath is left as it was but is only
                    // read when photoUri is set.
                    String path = photoUri.getPath();
                    File photoFile = new File(path);
                    if (photoFile != null && photoFile.exists()) {
                        photoFile.delete();
                    }
                    photoUri = null;
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The picked content Uri is resolved to a file path by ImagePicker, and
                    // photoUri is then parsed from that path rather than kept as the content Uri.
                    photoPath = ImagePicker.getPath(this, data.getData());
                    photoUri = Uri.parse(photoPath);
                }
                break;
            case REQUEST_SELECT_STUDENTS:
                if (resultCode == RESULT_OK) {
                    ArrayList<DDStudent> selected = (ArrayList<DDStudent>) data.getSerializableExtra("extras_key_students");
                    // The list is rebuilt from scratch: main student first, then the picker's
                    // result, which was asked to exclude that student, so a re-pick replaces
                    // rather than adds to earlier picks.
                    selectedStudents.clear();
                    selectedStudents.add(student);
                    selectedStudents.addAll(selected);
                    studentsAdapter.notifyDataSetChanged();

                    // A single entry means only the main student remains, so the personal hint
                    // returns; two or more switch to the group hint.
                    if (selectedStudents.size() == 1) {
                        postBodyView.setHint("说一说" + student.fullName + currentMonth + "月的故事吧...");
                    } else {
                        postBodyView.setHint("说一说宝贝们" + currentMonth + "月的故事吧...");
                    }
                }
            // The select-students case has no break and falls into default, which only breaks.
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a new note for every selected student; reached only from publish, after the
     * empty-field check.
     */
    private void saveNote() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Read once here; the request is filled from these values, so edits made while saving are
        // not sent.
        final String content = postBodyView.getText().toString();
        final String titleText = mTitleView.getText().toString();

        if (content.isEmpty()) {
            progressDialog.dismiss();
            finish();
        }

        final DDRequestMonthlyNotes monthlyNoteRequestObject = new DDRequestMonthlyNotes();
        monthlyNoteRequestObject.student_ids = new ArrayList<>();
        // One id per selected student, in list order, so the server gets the main student first.
        for (DDStudent currentStudent : selectedStudents) {
            monthlyNoteRequestObject.student_ids.add(currentStudent.remoteId);
        }

        monthlyNoteRequestObject.year = currentYear;
        monthlyNoteRequestObject.month = currentMonth;
        monthlyNoteRequestObject.text = content;
        monthlyNoteRequestObject.title = titleText;
        monthlyNoteRequestObject.published = published;
        // Device model and OS release string are sent with every create request.
        monthlyNoteRequestObject.device_type = Build.MODEL;
        monthlyNoteRequestObject.device_os = Build.VERSION.RELEASE;

        // Shared by both the photo and no-photo paths; on failure the dialog closes and a toast
        // shows, leaving the activity open so the user can publish again.
        Callback finalCallback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                progressDialog.dismiss();
                // do not notify when saved as draft
                if (published) {
                    notifyPointUpdated();
                }
                finish();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
                DDUtils.showRedToast(NewMonthlyReviewActivity.this, R.string.failed_to_save);
            }
        };

        // With a photo, the upload must finish first so its URL can be put into the request before
        // createMonthlyNotes is called.
        if (this.photoUri != null) {
            imageItem = new ImageItem(photoUri);
            imageItem.path = photoPath;

            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(imageItem);

            ApiClient.uploadClassImages(this, items, classRecord)
            .setCallback(new FutureCallback<ArrayList<String>>() {
                @Override
                public void onCompleted(Exception e, ArrayList<String> strings) {
                    if (e == null) {
                        // Only the first returned URL is used, matching the single item uploaded;
                        // a null URL sends the note without a photo.
                        photoUrl = strings.get(0);
                        if (photoUrl != null) {
                            DDRequestPhoto photo = new DDRequestPhoto();
                            photo.remote_url = photoUrl;

                            monthlyNoteRequestObject.photo = photo;
                        }

                        // The create call goes through version 2 of the service, keyed by the
                        // class's remoteId.
                        ApiClient.getVersionedService(NewMonthlyReviewActivity.this, 2)
                                .createMonthlyNotes(classRecord.remoteId, monthlyNoteRequestObject, finalCallback);
                    } else {
                        showError(e);
                    }
                    // This dismiss runs right after the create call is started, not after it
                    // answers, so the dialog disappears while that request is still pending;
                    // finalCallback dismisses it again.
                    progressDialog.dismiss();

                }
            });
        } else {
            // Without a photo the note is created straight away with the same request and
            // callback.
            ApiClient.getVersionedService(this, 2)
                    .createMonthlyNotes(classRecord.remoteId, monthlyNoteRequestObject, finalCallback);
        }
    }

    /**
     * Updates the passed-in note with the current title, body, photo URL and published flag.
     * skipNotify true would suppress the broadcast and result; the only caller passes false.
     */
    private void updateMonthlyNote(final boolean skipNotify) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String content = postBodyView.getText().toString();
        final String title = mTitleView.getText().toString();

        if (content.isEmpty()) {
            progressDialog.dismiss();
            finish();
        }

        // A newly chosen photo is uploaded first and its first returned URL replaces any stored
        // one in the update.
        if (this.photoUri != null) {
            imageItem = new ImageItem(photoUri);
            imageItem.path = photoPath;
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(imageItem);

            ApiClient.uploadClassImages(this, items, classRecord)
                    .setCallback(new FutureCallback<ArrayList<String>>() {
                        @Override
                        public void onCompleted(Exception e, ArrayList<String> strings) {
                            if (e == null) {
                                photoUrl = strings.get(0);
                                // The update is chained inside the upload callback so it runs only
                                // after a successful upload; an upload error shows the alert and
                                // sends nothing.
                                ApiClient.updateMonthlyNote(NewMonthlyReviewActivity.this,
                                        monthlyNote, content, title, photoUrl, published)

                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                                if (e == null) {
                                                    if (!skipNotify) {
                                                        notifyPointUpdated();
                                                    }
                                                    finish();
                                                } else {
                                                    showError(e);
                                                }
                                                progressDialog.dismiss();
                                            }
                                        });
                            } else {
                                showError(e);
                            }
                            // Runs as soon as the upload finishes, while the chained update may
                            // still be in flight.
                            progressDialog.dismiss();
                        }
                    });
        } else {
            // With no new photo, the stored photo's originalUrl is resent so the update keeps it;
            // if noteContent has no photo, photoUrl keeps its current value, which stays null
            // unless an earlier upload set it.
            if (noteContent.photo != null) {
                photoUrl = noteContent.photo.originalUrl;
            }

            ApiClient.updateMonthlyNote(this,
                    monthlyNote, content, title, photoUrl, published)
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject jsonObject) {
                            if (e == null) {
                                if (!skipNotify) {
                                    notifyPointUpdated();
                                }
                                finish();
                            } else {
                                showError(e);
                            }
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Announces the change to any receiver registered for this action and sets RESULT_OK, which a
     * caller that used startActivityForResult receives once finish runs.
     */
    private void notifyPointUpdated() {
        Intent intent = new Intent();
        intent.setAction("com.aldato.dududiary.action_point_update");
        sendBroadcast(intent);

        setResult(RESULT_OK);
    }

    /**
     * A null exception shows nothing; otherwise a fixed network-error alert appears whose button
     * only closes it, and the screen stays open for a retry.
     */
    private void showError(Exception e) {
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("名单获取失败");
            builder.setMessage("网络错误, 请重试");

            builder.setPositiveButton("确定", null);

            builder.show();
        }
    }

    /**
     * Fetches this month's note for the student and class; only a non-empty result replaces
     * noteContent with its first element, which later feeds updateMonthlyNote's photo URL and
     * hasContent. It does not touch the title, body or hasExistingNote.
     */
    private void loadNoteContent() {
        Callback callback = new Callback<List<DDNoteContent>>() {
            @Override
            public void success(List<DDNoteContent> noteContents, Response response) {
                if (noteContents.size() != 0) {
                    noteContent = noteContents.get(0);
                    if (noteContent.photo != null) {
                        showPhotoThumb(noteContent.photo.getThumbUrl());
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DDUtils.showLoadFailedError(NewMonthlyReviewActivity.this);
            }
        };

        // parentMode switches to the parent endpoint; both take the same class id, student id,
        // year and month.
        if (!parentMode) {
            ApiClient.getService(this).getMonthlyNotes(classRecord.remoteId, this.student.remoteId,
                    currentYear, currentMonth, callback);
        } else {
            ApiClient.getService(this).getParentMonthlyNotes(classRecord.remoteId,
                    student.remoteId, currentYear, currentMonth, callback);
        }
    }

    private void showPhotoThumb(String thumbUrl) {
    }

    @Override
    public String getPageName() {
        return commentTypeTitle;
    }

    @Override
    protected void onDestroy() {
        // The speech helper is cleared before the activity is torn down.
        voiceInputHelper.clear();
        super.onDestroy();
    }

    /**
     * Counts only photos, not text: with an existing note, its stored photo or a newly chosen one;
     * without one, only a new photo.
     */
    private boolean hasContent() {
        if (hasExistingNote) {
            return noteContent.photo != null || photoUri != null;
        }

        return photoUri != null;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only a tap at index equal to the list size, one past the last student, opens the picker;
        // taps on student cells do nothing. The picker gets the current list and is told to
        // exclude the main student.
        if (position == selectedStudents.size()) {
            Intent intent = new Intent(NewMonthlyReviewActivity.this, SelectStudentsActivity.class);
            intent.putExtra("extras_key_class", classRecord);
            intent.putExtra("extras_selected_students", selectedStudents);
            intent.putExtra("extras_key_title", "添加评价小孩");
            intent.putExtra("extras_exclude_student", student);

            startActivityForResult(intent, REQUEST_SELECT_STUDENTS);
        }
    }

}
