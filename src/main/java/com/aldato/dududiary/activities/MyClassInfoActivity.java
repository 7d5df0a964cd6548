/*
 * Shows one class: a header with the school name, the class name and a grid of teachers, above a
 * grid of students, with menu and dialog actions that depend on the user's role. onCreate reads
 * the class and student from the intent, registers a sync listener, starts a student sync and the
 * class loader, and requests the teachers over the API. The student loader starts only once the
 * sync listener reports progress. Loader results and API responses change mStudents and mTeachers
 * in place, because the adapters hold those same lists. Remove and quit actions call the API
 * first, then update the lists or local storage, and may finish the activity.
 */
package com.aldato.dududiary.activities;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.SelectableStudentsAdapter;
import com.aldato.dududiary.activities.adapters.TeacherListAdapter;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDParents;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.services.DataSyncController;
import com.aldato.dududiary.services.DataSyncController.SyncStatus;
import com.aldato.dududiary.services.SyncStatusListener;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.DDHeaderGridView;
import com.aldato.dududiary.views.InviteDialog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyClassInfoActivity extends DDActionBarActivity implements
        LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult handles both the same way.
     */
    private static final int REQUEST_TRANSFER_ADMIN = 1;
    /**
     * Loader ids, matched in onCreateLoader and onLoadFinished to choose the query and how its
     * result is applied.
     */
    private static final int LOADER_STUDENTS = 1001;
    private static final int LOADER_CLASS = 1002;
    /**
     * What code sent to mHandler; it is unrelated to the request code of the same value.
     */
    private static final int MSG_SHOW_EMPTY_HINT = 1;
    private static final int REQUEST_EDIT_CLASS = 2;
    private TextView mClassNameView;
    private DataSyncController mSyncController;
    /**
     * Starts as the intent extra and is replaced by the loader's row, so it must be non-null
     * before onCreate calls the sync and builds the queries.
     */
    DDClassRecord mClassRecord;
    private DDStudent mStudent;
    private GridView mTeacherGrid;
    private TeacherListAdapter mTeacherAdapter;
    @Bind(R.id.empty)
    TextView mEmptyTextView;
    @Bind(R.id.loading_spinner)
    ProgressBar mLoadingView;
    @Bind(android.R.id.list)
    DDHeaderGridView mStudentsListView;
    private DDUserProfile mCurrentProfile;
    /**
     * Read once from the current profile in onCreate; it decides which menu items remain and what
     * tapping a student does.
     */
    boolean mIsTeacher;
    /**
     * Non-null once the sync listener has started the student loader, so later status updates do
     * not start it again.
     */
    private Loader mLoader;
    /**
     * The first teacher whose classAdmin flag is set; it stays null until loadTeachers succeeds,
     * and also when no teacher has the flag.
     */
    private DDTeacher mClassAdmin;
    private ImageView mAdminAvatarView;
    private TextView mAdminNameView;
    private View mAdminContainer;
    private SelectableStudentsAdapter mStudentAdapter;
    /**
     * True only when the admin's remoteId equals the current profile's remoteId, and it is set
     * only after the teacher response arrives.
     */
    private boolean mIsClassAdmin;
    private TextView mSchoolNameView;
    /**
     * Both lists are handed to their adapters in onCreate, so they are cleared and refilled in
     * place, never reassigned.
     */
    private ArrayList<DDStudent> mStudents = new ArrayList<>();
    private ArrayList<DDTeacher> mTeachers = new ArrayList<>();

    /**
     * Built with the activity, so its messages are handled on the UI thread even when the sync
     * listener runs elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_EMPTY_HINT:
                    // Fades from the spinner to the empty-state text; the text is then set to the
                    // invitation hint.
                    ViewUtils.crossfade(mEmptyTextView, mLoadingView);
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    mEmptyTextView.setText("赶快邀请同学和老师加入你的班级吧！");
                    break;
                default:
                    break;
            }
        }
    };
    private SyncStatusListener mSyncListener = new SyncStatusListener() {
        @Override
        public void onStatusChanged(SyncStatus status, int message) {
            // not in use
        }

        @Override
        public void onStatusUpdated(int percentage, SyncStatus status, int numFetched) {
            // The student loader is deferred until the sync reports its first update.
            if (mLoader == null) {
                mLoader = getLoaderManager().initLoader(LOADER_STUDENTS, null,
                        MyClassInfoActivity.this);
            }

            // A successful sync that fetched zero students sends the empty hint through the
            // handler instead of waiting for the loader.
            if (status == SyncStatus.STATUS_OK && numFetched == 0) {
                Message message = Message.obtain();
                message.what = MSG_SHOW_EMPTY_HINT;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onStatusFinished(SyncStatus status, int operationCount) {
            // not in use
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_info);
        // The profile is kept for the teacher check here and for the admin check in loadTeachers.
        mCurrentProfile = DDUserProfile.getCurrentUserProfile(this);
        mIsTeacher = mCurrentProfile.isTeacher();

        Intent intent = getIntent();
        mClassRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        mStudent = (DDStudent) intent.getSerializableExtra("extras_key_student");

        // init views
        View headerView = LayoutInflater.from(this).inflate(R.layout.class_info_headerview, null);
        mSchoolNameView = (TextView) headerView.findViewById(R.id.school_name);
        mClassNameView = (TextView) headerView.findViewById(R.id.class_name);

        mTeacherGrid = (GridView) headerView.findViewById(R.id.teacher_list);
        mTeacherAdapter = new TeacherListAdapter(this, R.layout.teacher_item_class_info, mTeachers);
        // The adapter wraps mTeachers, which loadTeachers fills later; until then the grid is
        // empty.
        mTeacherGrid.setAdapter(mTeacherAdapter);
        mTeacherGrid.setOnItemClickListener(this);

        mStudentsListView.addHeaderView(headerView);
        mStudentAdapter = new SelectableStudentsAdapter(this, R.layout.student_item_class_info,
                mStudents);
        mStudentsListView.setAdapter(mStudentAdapter);
        mStudentsListView.setOnItemClickListener(this);

        // The listener is registered before the sync starts so the first status update is not
        // missed; onDestroy removes it.
        mSyncController = DataSyncController.getInstance(this);
        mSyncController.addListener(mSyncListener);
        mSyncController.syncClassStudents(mClassRecord.remoteId);
        // Shows the intent's class data at once; the class loader later replaces it with the
        // stored row.
        bindClassInfo();
        getLoaderManager().initLoader(LOADER_CLASS, null, this);

        // fetch teachers
        loadTeachers();
        showGuideDialog();
    }

    private void showGuideDialog() {
        // The flag is written before the dialog is shown, so the guide appears at most once
        // however it is closed.
        if (!SettingsStore.isClassManagementGuided(this)) {
            SettingsStore.setClassManagementGuided(this, true);
            View dialogView = getLayoutInflater().inflate(R.layout.class_management_guide_dialog,
                    null);
            DDAlertDialog dialog = new DDAlertDialog(this);
            dialog.setCustomView(dialogView);
            dialog.setPositiveButton("我知道了", v -> dismissGuideDialog(dialog, v));
            dialog.show();
        }
    }

    static void dismissGuideDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void bindClassInfo() {
        setTitle(mClassRecord.name);
        mSchoolNameView.setText(mClassRecord.schoolName);
        // The year range is appended only when both years are nonzero: name "A" with years 10 and
        // 12 gives "A (10-12)"; with either year 0 only "A" is shown.
        StringBuilder builder = new StringBuilder(mClassRecord.name);
        if (mClassRecord.startYear != 0 && mClassRecord.endYear != 0) {
            builder.append(" (").append(mClassRecord.startYear).append('-').append(
                    mClassRecord.endYear).append(')');
        }
        mClassNameView.setText(builder.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void loadTeachers() {
        // Cleared before the request so a repeated call does not append a second copy of the
        // teachers.
        mTeachers.clear();
        ApiClient.getService(this).getClassTeachers(mClassRecord.remoteId, new Callback<List<DDTeacher>>() {
            @Override
            public void success(List<DDTeacher> ddTeachers, Response response) {
                mTeachers.addAll(ddTeachers);
                // Stops at the first teacher flagged as admin; if several are flagged, only the
                // first counts.
                for (DDTeacher teacher : ddTeachers) {
                    if (teacher.classAdmin) {
                        mClassAdmin = teacher;
                        break;
                    }
                }

                if (mClassAdmin != null) {
                    // Moves the admin to the front of the grid: [B, A, C] with A as admin becomes
                    // [A, B, C].
                    mTeachers.remove(mClassAdmin);
                    mTeachers.add(0, mClassAdmin);
                    // Compares the teacher's own remoteId with the profile's remoteId, not the
                    // nested user ids that showTeacherMenu compares.
                    if (mClassAdmin.remoteId == mCurrentProfile.remoteId) {
                        mIsClassAdmin = true;
                    }
                }
                // Notifying the adapter is needed because the list was changed in place behind it.
                mTeacherAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void updateAdminCard() {
        if (mClassAdmin != null) {
            mAdminContainer.setVisibility(View.VISIBLE);
            Picasso.with(this).load(ImageUrls.getFullUrl(mClassAdmin.avatarUrlSmall)).
                    fit().into(mAdminAvatarView);
            mAdminNameView.setText(mClassAdmin.fullName);

        } else {
            mAdminContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_class_info, menu);

        // Initialize menu based on role.
        if (!mIsTeacher) {
            // Non-teachers lose these four items.
            menu.removeItem(R.id.action_edit_class_info);
            menu.removeItem(R.id.action_edit_point_categories);
            menu.removeItem(R.id.action_invite_parent);
            menu.removeItem(R.id.action_invite_teacher);
        } else {
            if (mIsClassAdmin) {
                // A teacher who is the class admin loses only the parent invitation item.
                menu.removeItem(R.id.action_invite_parent);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit_class_info) {
            // go to update class info page
            Intent intent = new Intent();
            // Sends the class, its admin, the admin flag and the teacher list; a RESULT_OK reply
            // finishes this activity in onActivityResult.
            intent.setClass(this, ShowClassInfoActivity.class);
            intent.putExtra("extras_key_class", mClassRecord);
            intent.putExtra("extras_key_teacher", mClassAdmin);
            intent.putExtra("extras_key_is_class_admin", mIsClassAdmin);
            intent.putExtra("extras_key_teachers", mTeachers);
            startActivityForResult(intent, REQUEST_EDIT_CLASS);
            return true;
        }

        if (id == R.id.action_edit_point_categories) {
            Intent intent = new Intent();
            intent.setClass(this, EditPointCategoriesActivity.class);
            intent.putExtra("extras_key_class", mClassRecord);
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_invite_teacher) {
            InviteDialog dialog = new InviteDialog(this);
            dialog.setTitle("邀请其他老师加入班级");
            // The second argument is false for the teacher invitation and true for the parent
            // invitation below.
            dialog.setClassInvite(mClassRecord, false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        if (id == R.id.action_invite_parent) {
            InviteDialog dialog = new InviteDialog(this);
            dialog.setTitle("邀请家长加入班级");
            dialog.setClassInvite(mClassRecord, true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        if (id == R.id.action_quit_class) {
            // Teachers go through the admin-transfer or leave dialog, and everyone else quits as a
            // student.
            if (mIsTeacher) {
                showLeaveOrQuitDialog();
            } else {
                showQuitClassDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showQuitClassDialog() {
        DDAlertDialog dialog = new DDAlertDialog(this);
        dialog.setTitle("退出班级")
                .setMessage("退出班级将无法继续浏览该班级内的历史记录")
                .setPositiveButton(android.R.string.ok, this::quitClassAsStudent)
                .setNegativeButton(android.R.string.cancel,
                        v -> dismissQuitDialog(dialog, v))
                .show();
    }

    /**
     * A non-cancelable progress dialog stays up while the removal request runs, and both callbacks
     * dismiss it. It uses mStudent from the intent, so that extra must be present on this path.
     */
    void quitClassAsStudent(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiClient.getService(this).removeStudentFromClass(mClassRecord.remoteId, mStudent.remoteId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The response body is cast to JsonObject before it is handled.
                onQuitSuccess((JsonObject) o, response);
            }

            public void onQuitSuccess(JsonObject object, Response response) {
                progressDialog.dismiss();
                // On success the local class record is destroyed and the student is detached
                // (classId -1, no class record) and saved before the page closes.
                mClassRecord.destroy(MyClassInfoActivity.this);
                mStudent.classId = -1;
                mStudent.classRecord = null;
                mStudent.save(MyClassInfoActivity.this);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                DDUtils.showRedToast(MyClassInfoActivity.this, "退出班级失败");
            }
        });
    }

    static void dismissQuitDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void showLeaveOrQuitDialog() {
        // A class admin must first transfer the role; the other teachers can leave directly
        // through deleteClass.
        if (mIsClassAdmin) {
            DDAlertDialog dialog = new DDAlertDialog(this);
            dialog.setTitle("退出班级")
                    .setMessage("您是该班级的班主任, 退出班级前需先转让班主任给其他老师。是否确认转让班主任?")
                    .setPositiveButton("确认", this::transferClassAdmin)
                    .setNegativeButton("取消", v -> dismissTransferDialog(dialog, v))
                    .show();
        } else {
            DDAlertDialog dialog = new DDAlertDialog(this);
            dialog.setTitle("退出班级")
                    .setMessage("退出班级将无法继续浏览该班级内的历史记录")
                    .setPositiveButton("确定", this::deleteClass)
                    .setNegativeButton("取消", v -> dismissUnusedDialog(dialog, v))
                    .show();
        }
    }

    void transferClassAdmin(View view) {
        Intent intent = new Intent(this, TransferClassAdminActivity.class);
        intent.putExtra("extras_key_teachers", mTeachers);
        intent.putExtra("extras_key_class", mClassRecord);
        intent.putExtra("extras_key_class_admin", mClassAdmin);
        // Passes false under the admin-only-transfer key; the result comes back to
        // onActivityResult under REQUEST_TRANSFER_ADMIN.
        intent.putExtra("extras_key_admin_only_transfer", false);
        startActivityForResult(intent, REQUEST_TRANSFER_ADMIN);
    }

    static void dismissTransferDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Removes the current teacher from the class on the server. On success it deletes the local
     * class row by remote id and finishes. On failure it shows a load error. No progress dialog is
     * shown while it runs.
     */
    void deleteClass(View view) {
        final DDUserProfile profile = DDUserProfile.getCurrentUserProfile(this);
        ApiClient.getService(this).removeTeacherFromClass(profile.remoteId, mClassRecord.remoteId,
                new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        onDeleteSuccess((JsonObject) o, response);
                    }

                    public void onDeleteSuccess(JsonObject object, Response response) {
                        // The numeric remote id is turned into a string to bind to the "remote_id
                        // = ?" selection.
                        String[] args = new String[]{mClassRecord.remoteId + ""};
                        getContentResolver().delete(DDClassRecord.CONTENT_URI,
                                "remote_id = ?", args);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DDUtils.showLoadFailedError((Context) MyClassInfoActivity.this);
                    }
                });
    }

    static void dismissUnusedDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case LOADER_STUDENTS:
                String[] studentArgs = new String[]{mClassRecord.remoteId + ""};
                loader = new DAOLoader(
                        this,
                        DDStudent.class,
                        null,
                        "class_id = ?",
                        studentArgs,
                        null);
                break;

            case LOADER_CLASS:
                String[] classArgs = new String[]{mClassRecord.remoteId + ""};
                loader = new DAOLoader(
                        this,
                        DDClassRecord.class,
                        null,
                        "remote_id = ?",
                        classArgs,
                        null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case LOADER_STUDENTS:
                mStudents.clear();
                // The loaded rows replace the list contents rather than being appended.
                mStudents.addAll((ArrayList<DDStudent>)data);
                mStudentAdapter.notifyDataSetChanged();
                updateStudentEmptyState();
                break;

            case LOADER_CLASS:
                ArrayList<DDClassRecord> classes = (ArrayList<DDClassRecord>) data;
                // If no stored row matches the class, the activity closes instead of showing stale
                // data.
                if (classes.size() == 0) {
                    finish();
                } else {
                    // Only the first matching row is used, and the header is rebound from it.
                    mClassRecord = classes.get(0);
                    bindClassInfo();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Handles only a non-empty list; the empty case is shown by the handler after a sync with zero
     * fetched.
     */
    private void updateStudentEmptyState() {
        if (mStudents.size() > 0) {
            ViewUtils.crossfade(mStudentsListView, mLoadingView);
            mEmptyTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The teacher grid and the student grid share this listener and are told apart by parent.
        // A teacher position indexes mTeachers directly.
        if (parent == mTeacherGrid) {
            showTeacherMenu(mTeachers.get(position));
        } else if (parent == mStudentsListView) {
            // The item comes through the student grid's adapter, which also serves the header, and
            // the null check skips positions that return no student.
            DDStudent student = (DDStudent) parent.getAdapter().getItem(position);
            if (student != null) {
                // Teachers see the student's parents in a dialog; other users open the student's
                // archive page.
                if (mIsTeacher) {
                    viewStudentParents(student);
                } else {
                    // Go to student archive page for parents.
                    Intent intent = new Intent(this, StudentArchiveActivity.class);
                    intent.putExtra("extras_key_student",
                            Parcels.wrap(student));
                    intent.putExtra("extras_key_is_teacher", false);
                    intent.putExtra("extras_key_class", mClassRecord);
                    startActivity(intent);
                }
            }
        }
    }

    private void showTeacherMenu(final DDTeacher teacher) {
        boolean isSelf = false;
        // isSelf compares nested user ids; it hides the dial row and the remove button for the
        // user's own entry.
        if (teacher.user.remoteId == DDUserProfile.getCurrentUserProfile(this).user.remoteId) {
            isSelf = true;
        }

        final DDAlertDialog dialog = new DDAlertDialog(this);
        dialog.setCustomView(buildTeacherDialogView(teacher, dialog, isSelf))
                .setNegativeButton("查看动态",
                        v -> openTeacherArchive(teacher, dialog, v));
        // Only a class admin gets the remove button, and never for their own entry.
        if (mIsClassAdmin && !isSelf) {
            dialog.setPositiveButton("移出班级",
                    v -> openTeacherFromMenu(teacher, v));
        }
        dialog.show();
    }

    final void openTeacherArchive(DDTeacher teacher, DDAlertDialog dialog, View view) {
        Intent intent = new Intent(this, StudentArchiveActivity.class);
        intent.putExtra("extras_key_teacher", teacher.toDDUser());
        intent.putExtra("extras_key_is_teacher", true);
        intent.putExtra("extras_key_class", mClassRecord);
        startActivity(intent);
        dialog.dismiss();
    }

    final void openTeacherFromMenu(DDTeacher teacher, View view) {
        confirmRemoveTeacher(teacher);
    }

    /**
     * Fetches the student's parents, then builds a dialog with the student's avatar and name, one
     * row per parent, and action buttons. Failure only dismisses the progress dialog.
     */
    private void viewStudentParents(final DDStudent student) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        ApiClient.getService(this).getStudentParents(student.remoteId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                showStudentParentsDialog((DDParents) o, response);
            }

            public void showStudentParentsDialog(DDParents parents, Response response) {
                progressDialog.dismiss();
                LayoutInflater inflater = LayoutInflater.from(MyClassInfoActivity.this);
                final DDAlertDialog dialog = new DDAlertDialog(MyClassInfoActivity.this);
                View studentView = inflater.inflate(R.layout.class_info_student_dialog, null);
                ImageView avatarView = (ImageView) studentView.findViewById(R.id.student_avatar);
                DDUtils.loadAvatar(MyClassInfoActivity.this, student.gender,
                        student.avatarUrlSmall, avatarView);
                ((TextView) studentView.findViewById(R.id.student_name)).setText(student.fullName);
                LinearLayout parentList = (LinearLayout) studentView.findViewById(R.id.parent_list);
                int parentCount = parents.parents.size();
                // With no parents the list is hidden and the loop below adds nothing.
                if (parentCount == 0) {
                    parentList.setVisibility(View.GONE);
                }
                // Rows are separated by dividers: a 1dp line before the first, a 1px line between
                // rows and a 1dp line after the last. Two parents give line, P1, 1px, P2, line,
                // and one parent gives line, P1, line.
                for (int i = 0; i < parentCount; i++) {
                    final DDUser parent = parents.parents.get(i);
                    View parentItem =
                            inflater.inflate(R.layout.class_info_parent_info, null);
                    ImageView parentAvatar = (ImageView) parentItem.findViewById(R.id.avatar);
                    DDUtils.loadAvatar(MyClassInfoActivity.this, parent.gender,
                            parent.avatarUrlThumb, parentAvatar);
                    ((TextView) parentItem.findViewById(R.id.name)).setText(parent.fullName);
                    TextView phoneView = (TextView) parentItem.findViewById(R.id.phone_number);
                    ImageView phoneIconView = (ImageView) parentItem.findViewById(R.id.phone_icon);
                    // Without a number, the phone text and icon are made INVISIBLE, so the row
                    // keeps its layout space but cannot dial.
                    if (parent.mobilePhone != null) {
                        phoneView.setText(parent.mobilePhone);
                        phoneIconView.setVisibility(View.VISIBLE);
                        phoneIconView.setOnClickListener(
                                v -> callParentPhone(parent, dialog, v));
                    } else {
                        phoneView.setText("");
                        phoneView.setVisibility(View.INVISIBLE);
                        phoneIconView.setVisibility(View.INVISIBLE);
                    }

                    if (i == 0) {
                        View headerLine = new View(MyClassInfoActivity.this);
                        headerLine.setBackgroundColor(Color.parseColor("#D9DFEB"));
                        parentList.addView(headerLine, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                DDUtils.dpToPx(MyClassInfoActivity.this, 1)));
                    }

                    parentList.addView(parentItem);
                    if (i != parentCount - 1) {
                        View view = new View(MyClassInfoActivity.this);
                        view.setBackgroundColor(Color.parseColor("#E1E1E1"));
                        parentList.addView(view, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    } else if (i == parentCount - 1) {
                        View view = new View(MyClassInfoActivity.this);
                        view.setBackgroundColor(Color.parseColor("#D9DFEB"));
                        parentList.addView(view, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                DDUtils.dpToPx(MyClassInfoActivity.this, 1)));
                    }
                }

                dialog.setCustomView(studentView).setNegativeButton("查看成长档案",
                        v -> openStudentArchive(student, v));
                // Adds the remove button for teachers; this dialog is reached only from the
                // teacher branch of onItemClick.
                if (MyClassInfoActivity.this.mIsTeacher) {
                    dialog.setPositiveButton("移出班级",
                            v -> removeStudentFromDialog(student, v));
                }
                dialog.show();

            }

            // Dials the parent's number and closes the dialog.
            final void callParentPhone(DDUser parent, DDAlertDialog dialog, View view) {
                DDUtils.dial(MyClassInfoActivity.this, parent.mobilePhone);
                dialog.dismiss();
            }

            final void openStudentArchive(DDStudent student, View view) {
                Intent intent = new Intent(MyClassInfoActivity.this, StudentArchiveActivity.class);
                intent.putExtra("extras_key_student",
                        Parcels.wrap(student));
                intent.putExtra("extras_key_is_teacher", false);
                intent.putExtra("extras_key_class", mClassRecord);
                startActivity(intent);
            }

            private void removeStudentFromDialog(DDStudent student, View view) {
                confirmRemoveStudent(student);
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the teacher dialog's view: the avatar loads into the image view, showing a
     * placeholder while it loads. The dial row is hidden when the teacher has no phone number, has
     * an empty one, or is the current user.
     */
    private View buildTeacherDialogView(final DDTeacher teacher, final DDAlertDialog dialog,
                                        boolean isSelf) {
        View teacherView = LayoutInflater.from(this).inflate(R.layout.layout_teacher_dialog, null);
        RoundedImageView avatarView = ButterKnife.findById(teacherView,
                R.id.teacher_avatar);
        TextView nameView = ButterKnife.findById(teacherView, R.id.teacher_name);
        TextView phoneView = ButterKnife.findById(teacherView, R.id.teacher_phone_num_tv);
        ImageView dialBtn = ButterKnife.findById(teacherView, R.id.dial_btn);
        LinearLayout dialContainer = ButterKnife.findById(teacherView,
                R.id.dial_phone_container);

        Picasso.with(this).load(ImageUrls.getFullUrl(teacher.avatarUrlSmall)).
                placeholder(R.drawable.female_teacher_avatar_placeholder).fit().into(avatarView);
        nameView.setText(teacher.fullName);
        if (teacher.user.mobilePhone == null ||
                teacher.user.mobilePhone.isEmpty() ||
                isSelf) {
            dialContainer.setVisibility(View.GONE);
        } else {
            dialContainer.setVisibility(View.VISIBLE);
            phoneView.setText(teacher.user.mobilePhone);
            // The click handler captures this teacher and dialog, so dialing also closes the
            // dialog.
            dialBtn.setOnClickListener(v -> callTeacherPhone(teacher, dialog, v));
        }
        return teacherView;
    }

    private void callTeacherPhone(DDTeacher teacher, DDAlertDialog dialog, View view) {
        DDUtils.dial(this, teacher.user.mobilePhone);
        dialog.dismiss();
    }

    private void confirmRemoveTeacher(DDTeacher teacher) {
        new DDAlertDialog(this).setTitle("移除老师")
                .setMessage("移除该老师后,她/他将不能再协助你管理班级、查看班级内容等。确认将她/他移出班级吗? ")
                .setPositiveButton(android.R.string.ok,
                        v -> removeTeacherFromClass(teacher, v))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Runs after confirmation, with a blocking progress dialog. On success it removes the teacher
     * from mTeachers, refreshes the teacher adapter, and asks the student grid's header adapter to
     * refresh, because the teacher grid sits inside that header.
     */
    private void removeTeacherFromClass(final DDTeacher teacher, View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiClient.getService(this).removeTeacherFromClass(teacher.remoteId,
                mClassRecord.remoteId, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        onRemoveTeacherSuccess((JsonObject) o, response);
                    }

                    public void onRemoveTeacherSuccess(JsonObject object, Response response) {
                        progressDialog.dismiss();
                        DDUtils.showGreenToast(MyClassInfoActivity.this, "删除成功");
                        // Removal relies on DDTeacher's equals matching the instance held in
                        // mTeachers.
                        mTeachers.remove(teacher);
                        mTeacherAdapter.notifyDataSetChanged();
                        ((DDHeaderGridView.HeaderAdapter) mStudentsListView.getAdapter()).refreshHeaders();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        DDUtils.showRedToast(MyClassInfoActivity.this, "删除老师失败");
                    }
                });
    }

    public void confirmRemoveStudent(final DDStudent student) {
        new DDAlertDialog(this).setTitle("移除宝贝")
                .setMessage("移除宝贝后，该宝贝的家长们将无也看不到" + mClassRecord.name +
                        "的内容，确认将宝贝移出班级吗？")
                .setPositiveButton(
                        android.R.string.ok, v -> removeStudentFromClass(student, v))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    void removeStudentFromClass(final DDStudent student, View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Uses the V2 service and the student's own classId, not mClassRecord's remote id.
        ApiClient.getV2Service().removeStudentFromClass(student.classId,
                student.remoteId, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        onRemoveStudentSuccess((JsonObject) o, response);
                    }

                    public void onRemoveStudentSuccess(JsonObject object, Response response) {
                        progressDialog.dismiss();
                        DDUtils.showGreenToast(MyClassInfoActivity.this, "删除成功");
                        // Only the in-memory list changes on success; the student loader's stored
                        // rows are not touched here.
                        mStudents.remove(student);
                        mStudentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        DDUtils.showRedToast(MyClassInfoActivity.this, "删除学生失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops sync status callbacks, which would otherwise keep reaching this
        // activity's loader and handler after it is destroyed.
        mSyncController.removeListener(mSyncListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the transfer and edit screens are handled here; any other result code is ignored.
        if (requestCode == REQUEST_TRANSFER_ADMIN || requestCode == REQUEST_EDIT_CLASS) {
            if (resultCode == RESULT_OK) {
                // Close this page when the started activity reports success.
                finish();
            }
        }
    }

}
