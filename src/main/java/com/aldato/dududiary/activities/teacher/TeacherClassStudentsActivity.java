/*
 * Shows the students of one class in an indexed list and lets a teacher add a student by name,
 * rename one or delete one. The class is passed in the intent as a serialized record. On create
 * the activity registers with the shared sync controller and asks it to sync this class's
 * students. Each status update starts loader 1002, which reads the matching students from the
 * local store into the list the adapter shows. Add, rename and delete call the server first. Only
 * on success do they change the in-memory list and the local store, and add and delete also adjust
 * the class's student count and broadcast an update action. showStudentList switches between
 * spinner, list and empty view after every load or server reply.
 */
package com.aldato.dududiary.activities.teacher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.StudentSummaryAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.services.DataSyncController;
import com.aldato.dududiary.services.DataSyncController.SyncStatus;
import com.aldato.dududiary.services.SyncStatusListener;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.IndexableListView;
import com.aldato.dududiary.views.StudentEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeacherClassStudentsActivity extends DDActionBarActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(android.R.id.list)
    IndexableListView mListView;

    @Bind(R.id.empty)
    TextView mEmptyView;

    @Bind(R.id.loading_spinner)
    ProgressBar mLoadingView;

    @Bind(R.id.add_student_container)
    LinearLayout mAddStudentContainer;

    @Bind(R.id.add_student_edittext)
    EditText mAddStudentEditText;

    @Bind(R.id.add_student_button)
    Button mAddStudentButton;

    private StudentSummaryAdapter studentsAdapter;

    /**
     * Backs studentsAdapter. Loader results replace its contents, while add, rename and delete
     * edit it in place, each followed by notifyDataSetChanged.
     */
    private ArrayList<DDStudent> students = new ArrayList<>();
    /**
     * Stays null until the first sync status update or onRestart, so initLoader is reached only
     * while it is null. A failed rename restarts the loader to reload from the local store.
     */
    private Loader loader;

    private DDClassRecord classRecord;

    private Handler handler;
    /**
     * The only message the handler acts on. It crossfades the empty view in place of the spinner.
     */
    private static final int MSG_SHOW_EMPTY = 0;

    private DataSyncController syncController;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_class_students);
        // The record's remoteId keys the sync, the loader's query and every server call in this
        // activity.
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");

        mEmptyView.setText(getString(R.string.no_students));
        studentsAdapter = new StudentSummaryAdapter(TeacherClassStudentsActivity.this,
                students, true);

        mListView.setAdapter(studentsAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setFastScrollEnabled(true);
        mEmptyView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);

        mAddStudentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length greater than one is required, so "A" leaves the add button disabled and
                // "Li" enables it.
                if (s != null && s.length() > 1) {
                    mAddStudentButton.setEnabled(true);
                } else {
                    mAddStudentButton.setEnabled(false);
                }
            }
        });

        mAddStudentButton.setOnClickListener(this);
        mAddStudentEditText.setImeActionLabel("添加", EditorInfo.IME_ACTION_DONE);
        mAddStudentEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mAddStudentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action adds a student, and the text must pass
                // DDUtils.isMoreThanOneChar. Returning false leaves the framework's default
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        && DDUtils.isMoreThanOneChar(v.getText().toString())) {
                    addStudent();
                }
                return false;
            }
        });

        // A Handler created without a Looper argument uses the creating thread's looper, here the
        // main thread. View changes posted from the sync listener therefore run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_EMPTY :
                        ViewUtils.crossfade(mEmptyView, mLoadingView);
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    default :
                        break;
                }
            }
        };

        syncController = DataSyncController.getInstance(this);
        // The spinner is shown and the listener registered before the sync is requested, so status
        // updates from this sync reach syncListener.
        mLoadingView.setVisibility(View.VISIBLE);
        syncController.addListener(syncListener);
        syncController.syncClassStudents(classRecord.remoteId);
    }

    @Override
    public void onStop() {
        // Status updates arrive only while the activity is started. The listener is removed here
        // and added back in onRestart.
        syncController.removeListener(syncListener);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        syncController.addListener(syncListener);
        // If no status update started the loader before the activity stopped, the loader starts
        // here so the list still loads from the local store.
        if (loader == null) {
            loader = getLoaderManager().initLoader(1002, null, this);
        }
    }

    /**
     * This swaps the list in when it has entries. With no students it hides the spinner and
     * shows the empty view.
     */
    private void showStudentList() {
        if (students.size() > 0){
            ViewUtils.crossfade(mListView, mLoadingView);
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            ViewUtils.crossfade(mEmptyView, mLoadingView);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // open student edit dialog
        final DDStudent student = students.get(position);
        final StudentEditDialog dialog = StudentEditDialog.create(this);

        dialog.setName(student.fullName)
              .loadAvatar(student.gender, student.avatarUrlSmall)
              .setDeleteListener(new StudentEditDialog.DeleteListener() {
                @Override
                public void onDelete() {
                    showDeleteConfirm(dialog, student);
                }
              })
              .setValidator(new StudentEditDialog.Validator() {
                @Override
                public boolean validate() {
                    return saveStudentName(student, dialog.getName().trim());
                }
              })
              .setPositiveButton(android.R.string.ok, null)
              .setNegativeButton(android.R.string.cancel, null)
              .show();
    }

    private void showDeleteConfirm(final StudentEditDialog editDialog, final DDStudent student) {
        // Deletion needs a second confirmation. On OK the request is sent and the edit dialog is
        // dismissed at once, without waiting for the server's reply.
        new AlertDialog.Builder(this)
                .setTitle("删除学生")
                .setMessage("确认删除" + student.fullName + "？学生删除后不可恢复。")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteStudent(student);
                        editDialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).create().show();
    }

    /**
     * This returns true once the update request is sent, not when the server confirms it. The
     * student's name fields are changed in place before the request; if the request fails, the
     * list is reloaded from the local store.
     */
    private boolean saveStudentName(DDStudent student, String fullName) {
        boolean result= false;
        if (DDUtils.isMoreThanOneChar(fullName)) {
            student.firstName = DDUtils.getGivenName(fullName);
            student.lastName = DDUtils.getFamilyName(fullName);
            student.fullName = fullName;
            updateStudent(student);
            result = true;
        } else {
            // A rejected name changes nothing on the student and sends no request; only this error
            // dialog is shown.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_invalid_profile_name)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            result = false;
        }

        return result;
    }

    private void deleteStudent(final DDStudent student) {
        mLoadingView.setVisibility(View.VISIBLE);
        // Nothing changes locally until the server confirms. On success the student is removed
        // from the list, its row is deleted from the store and the class count drops. On failure a
        // red toast is shown and the spinner is replaced again by showStudentList.
        ApiClient.getService(this).deleteClassStudent(classRecord.remoteId, student.remoteId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject o, Response response) {
                students.remove(student);
                studentsAdapter.notifyDataSetChanged();
                mListView.refreshIndex();

                Toast.makeText(TeacherClassStudentsActivity.this, "删除学生成功", Toast.LENGTH_SHORT).show();
                // The local row is matched by the server id in remote_id, passed as a string
                // selection argument.
                String[] selectionArgs = new String[1];
                selectionArgs[0] = "" + student.remoteId;
                getContentResolver().delete(DDStudent.CONTENT_URI, "remote_id = ?", selectionArgs);
                // Decrementing and saving keeps the class record's stored count in step, so a
                // class of 30 becomes 29.
                classRecord.studentsCount--;
                classRecord.save(TeacherClassStudentsActivity.this);
                broadcastStudentUpdated();
                showStudentList();
            }

            @Override
            public void failure(RetrofitError error) {
                DDUtils.showRedToast(TeacherClassStudentsActivity.this, "删除学生失败");
                showStudentList();
            }
        });
    }

    private void updateStudent(final DDStudent student) {
        mLoadingView.setVisibility(View.VISIBLE);
        // Only the three name fields are sent to the server as the patch.
        Map<String, String> studentPatch = new HashMap<>();
        studentPatch.put("first_name", student.firstName);
        studentPatch.put("last_name", student.lastName);
        studentPatch.put("full_name", student.fullName);

        ApiClient.getService(this).updateClassStudent(classRecord.remoteId, student.remoteId, studentPatch, new Callback<DDStudent>() {
            @Override
            public void success(DDStudent updatedStudent, Response response) {
                // The edited object is replaced by the one the server returns. The list is then
                // sorted again by pinyin, so a renamed student moves to its new position.
                students.remove(student);
                students.add(updatedStudent);
                DDUtils.sortStudentsByPinyin(students);
                studentsAdapter.notifyDataSetChanged();
                mListView.refreshIndex();

                Toast.makeText(TeacherClassStudentsActivity.this, "更新学生资料成功", Toast.LENGTH_SHORT).show();
                // The stored row gets the names from the edited student object, not from
                // updatedStudent, and uses camelCase column keys.
                ContentValues values = new ContentValues();
                values.put("firstName", student.firstName);
                values.put("lastName", student.lastName);
                values.put("fullName", student.fullName);

                String[] selectionArgs = new String[1];
                selectionArgs[0] = "" + student.remoteId;
                getContentResolver().update(DDStudent.CONTENT_URI, values, "remote_id = ?", selectionArgs);
                showStudentList();
            }

            @Override
            public void failure(RetrofitError error) {
                DDUtils.showSaveFailedError(TeacherClassStudentsActivity.this);
                // Reloading from the store drops the in-place name edit, because the store is only
                // updated in the success branch.
                loader = getLoaderManager().restartLoader(1002, null, TeacherClassStudentsActivity.this);
                showStudentList();
            }
        });
    }

    private void addStudent() {
        mLoadingView.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the request so the list and spinner are not covered.
        imm.hideSoftInputFromWindow(mAddStudentEditText.getWindowToken(),0);

        String studentName = mAddStudentEditText.getText().toString();
        // This local list shadows the students field. Inside the callback the field is reached as
        // TeacherClassStudentsActivity.this.students.
        ArrayList<String> students = new ArrayList<>();
        students.add(studentName);

        ApiClient.addStudentsToClass(this, students, classRecord).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // The reply counts as success only when there is no exception, the body is
                // non-null and it has a students field. Anything else takes the failure toast.
                if (e == null && jsonObject != null && jsonObject.has("students")) {
                    ArrayList<DDStudent> students = ApiClient.parseJsonField(jsonObject, "students", DDStudent.class);
                    TeacherClassStudentsActivity.this.students.addAll(students);
                    DDUtils.sortStudentsByPinyin(TeacherClassStudentsActivity.this.students);
                    studentsAdapter.notifyDataSetChanged();
                    mListView.refreshIndex();
                    // Clearing the text makes the text watcher disable the add button again.
                    mAddStudentEditText.setText("");

                    // Only the first returned student is saved locally and counted, which matches
                    // the single name sent. Setting classId lets the loader's class_id query find
                    // the student.
                    DDStudent student = students.get(0);
                    student.classId = classRecord.remoteId;
                    student.save(TeacherClassStudentsActivity.this);
                    classRecord.studentsCount++;
                    classRecord.save(TeacherClassStudentsActivity.this);

                    broadcastStudentUpdated();
                    Toast.makeText(TeacherClassStudentsActivity.this, "添加学生成功", Toast.LENGTH_SHORT).show();
                } else {
                    DDUtils.showRedToast(TeacherClassStudentsActivity.this, "添加学生失败");
                }
                // Runs on both outcomes, so the spinner is replaced by the list or the empty view
                // either way.
                showStudentList();
            }
        });
    }

    /**
     * Sends the update action with no extras, so receivers learn only that the class's students
     * changed.
     */
    private void broadcastStudentUpdated() {
        Intent intent = new Intent();
        intent.setAction("com.aldato.dududiary.action_student_updated");
        this.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_student_button :
                // The button is disabled at once so repeated taps do not send duplicate requests
                // while one is pending. Only a later text change re-enables it.
                mAddStudentButton.setEnabled(false);
                addStudent();
                break;
        }
    }

    @Override
    public String getPageTitle() {
        return "班级管理-班级学生列表";
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = "" + classRecord.remoteId;
        // Selects DDStudent rows whose class_id equals this class's remoteId. The loader id and
        // args are not used.
        return new DAOLoader(this, DDStudent.class, null, "class_id = ?",
                selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The spinner is hidden by showStudentList, which shows the empty view when the data is
        // empty.
        mLoadingView.setVisibility(View.VISIBLE);
        students.clear();
        students.addAll((ArrayList<DDStudent>) data);
        studentsAdapter.notifyDataSetChanged();

        // The list index is rebuilt only when at least one student was loaded.
        if (((ArrayList<DDStudent>) data).size() > 0) {
            mListView.refreshIndex();
        }
        showStudentList();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // do nothing
    }

    /**
     * Of the three callbacks, only onStatusUpdated acts: it starts the loader on the first update
     * and handles the empty-sync case.
     */
    private SyncStatusListener syncListener = new SyncStatusListener() {
        @Override
        public void onStatusChanged(SyncStatus status, int progress) {
            // Do nothing
        }

        @Override
        public void onStatusUpdated(int taskId, SyncStatus status, int recordCount) {
            if (loader == null) {
                loader = getLoaderManager().initLoader(1002, null, TeacherClassStudentsActivity.this);
            }
            // A successful update with zero records posts MSG_SHOW_EMPTY through the main-thread
            // handler. The empty view then shows without waiting for the loader.
            if (status == SyncStatus.STATUS_OK && recordCount == 0) {
                Message msg = Message.obtain();
                msg.what = MSG_SHOW_EMPTY;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onStatusFinished(SyncStatus status, int errorNum) {
            // Do nothing
        }
    };
}
