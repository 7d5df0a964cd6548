/*
 * Shows a class's name, grade, school year and admin, lets the user edit the first three in
 * dialogs, and saves them to the server from the done menu item. Each edit changes the classRecord
 * taken from the intent and calls markChanged. That enables the done item through
 * onPrepareOptionsMenu and makes back ask before discarding. A successful save stores the returned
 * record and clears the flag. The transfer-admin link is shown only to the class admin; it opens
 * TransferClassAdminActivity and finishes with RESULT_OK when that screen returns OK.
 */
package com.aldato.dududiary.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.EditTextDialog;
import com.aldato.dududiary.views.WheelDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowClassInfoActivity extends DDActionBarActivity {

    /**
     * True while there are unsaved edits; it decides whether the done item is enabled and whether
     * back asks for confirmation.
     */
    private boolean hasChanges;

    @Bind(R.id.class_name)
    TextView mClassNameView;

    @Bind(R.id.class_grade)
    TextView mClassGradeView;

    @Bind(R.id.class_year)
    TextView mClassYearView;

    @Bind(R.id.class_admin)
    TextView mClassAdminView;

    @Bind(R.id.transfer_admin_tv)
    TextView mTransferAdminTv;

    private DDClassRecord classRecord;
    private DDTeacher classAdmin;
    private ArrayList<DDTeacher> teachers = new ArrayList<DDTeacher>();
    private boolean isClassAdmin;
    /**
     * startYears and yearLabels are index-aligned, so a wheel position in yearLabels maps to the
     * start year at the same index.
     */
    private ArrayList<String> startYears = new ArrayList<String>();
    private ArrayList<String> yearLabels = new ArrayList<String>();

    private static final int REQUEST_TRANSFER_ADMIN = 1;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_show_class_info);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        classAdmin = (DDTeacher) intent.getSerializableExtra("extras_key_teacher");
        isClassAdmin = intent.getBooleanExtra("extras_key_is_class_admin", false);
        // Replaces the initial empty list with the extra, which may be null if the caller did not
        // pass it.
        teachers = (ArrayList<DDTeacher>) intent.getSerializableExtra("extras_key_teachers");

        // Offers three school years starting the year before the current one: for current year Y,
        // startYears is Y-1, Y, Y+1 and the labels are "Y-1 - Y", "Y - Y+1" and "Y+1 - Y+2".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        year -= 1;
        for (int i = 0; i < 3; i++) {
            startYears.add((year + i) + "");
            yearLabels.add((year + i) + " - " + (year + i + 1));
        }

        refreshViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done: {
                Map<String, String> params = new HashMap<>();
                params.put("name", classRecord.name);
                params.put("grade", classRecord.grade + "");
                // The years are sent only when both are set (nonzero), so a class with no school
                // year keeps none on the server.
                if (classRecord.startYear != 0 && classRecord.endYear != 0) {
                    params.put("start_year", classRecord.startYear + "");
                    params.put("end_year", classRecord.endYear + "");
                }

                // The non-cancelable progress dialog blocks input until one of the two callbacks
                // dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiClient.getService(this).updateClassInfo(classRecord.remoteId, params, new Callback<DDClassRecord>() {
                    @Override
                    public void success(DDClassRecord record, Response response) {
                        // The record returned by the server is saved locally; the classRecord
                        // field keeps the edited copy.
                        record.save(ShowClassInfoActivity.this);
                        progressDialog.dismiss();
                        DDUtils.showGreenToast(ShowClassInfoActivity.this, R.string.save_succeed);
                        hasChanges = false;
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        DDUtils.showRedToast(ShowClassInfoActivity.this, R.string.failed_to_save);
                    }
                });

                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the done action is the first item in menu_done.
        if (!hasChanges) {
            menu.getItem(0).setEnabled(false);
        } else {
            menu.getItem(0).setEnabled(true);
        }
        return true;
    }

    private void refreshViews() {
        mClassNameView.setText(classRecord.name);
        if (classRecord.getGradeName() != null) {
            mClassGradeView.setText(classRecord.getGradeName());
        } else {
            mClassGradeView.setText("");
        }
        if (classRecord.startYear != 0 && classRecord.endYear != 0) {
            mClassYearView.setText(classRecord.startYear + "-" + classRecord.endYear + "学年");
        } else {
            mClassYearView.setText("");
        }
        // Transfer-link visibility is set only when an admin is known; without one, the link keeps
        // its layout visibility.
        if (classAdmin != null) {
            mClassAdminView.setText(classAdmin.fullName);
            mTransferAdminTv.setVisibility(isClassAdmin ? View.VISIBLE : View.GONE);
        } else {
            mClassAdminView.setText("");
        }
    }

    @Override
    public String getPageName() {
        return "班级管理";
    }

    @Override
    public void onBackPressed() {
        if (hasChanges) {
            confirmDiscard();
        } else {
            exitActivity();
        }
    }

    private void exitActivity() {
        // Calls the superclass directly so the hasChanges check in this class's onBackPressed is
        // skipped; going through that override would show the confirmation again.
        super.onBackPressed();
    }

    private void confirmDiscard() {
        new DDAlertDialog(ShowClassInfoActivity.this)
                .setTitle(getResources().getString(R.string.alert_exit_editing_class_info))
                .setNegativeButton(android.R.string.cancel, ShowClassInfoActivity::onNoopClick)
                .setPositiveButton(R.string.alert_exit_discard_change, this::onExitClick)
                .show();
    }

    /**
     * Does nothing by itself, so cancelling leaves the edits in place.
     */
    static void onNoopClick(View v) {

    }

    void onExitClick(View v) {
        exitActivity();
    }

    @OnClick(R.id.transfer_admin_tv)
    void onTransferAdminTvClick(TextView view) {
        Intent intent = new Intent();
        intent.putExtra("extras_key_teachers", teachers);
        intent.putExtra("extras_key_class", classRecord);
        intent.putExtra("extras_key_class_admin", classAdmin);
        intent.putExtra("extras_key_admin_only_transfer", true);
        intent.setClass(ShowClassInfoActivity.this, TransferClassAdminActivity.class);
        startActivityForResult(intent, REQUEST_TRANSFER_ADMIN);
    }

    @OnClick(R.id.class_name_container)
    void editClassName() {
        final EditTextDialog dialog = EditTextDialog.create(this);
        dialog
                .setTitle("编辑班级名称")
                .setHint("请输入班级名称")
                .setText(mClassNameView.getText().toString())
                .setPositiveButton(android.R.string.ok,
                        (dialogInterface, which) -> onClassNameConfirmed(dialog, dialogInterface, which))
                .setNegativeButton(android.R.string.cancel, ShowClassInfoActivity::onCancelDialog)
                .show();
    }

    final void onClassNameConfirmed(EditTextDialog dialog, DialogInterface dialogInterface, int i) {
        // The typed text is taken as is, including an empty name.
        String name = dialog.getText();
        mClassNameView.setText(name);
        classRecord.name = name;
        markChanged();
    }

    static void onCancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    @OnClick(R.id.class_grade_container)
    void editClassGrade() {
        new WheelDialog(this)
                .setTitle("请选择年级")
                .setOffset(2)
                .setItems(DDClassRecord.getAllGrades())
                .setSelection(classRecord.grade - 1)
                .setPositiveListener(this::onGradeSelected)
                .show();
    }

    final void onGradeSelected(int position) {
        // For example, position 0 maps to grade 1.
        classRecord.grade = position + 1;
        mClassGradeView.setText(classRecord.getGradeName());
        markChanged();
    }

    @OnClick(R.id.class_year_container)
    void editClassYear() {
        // A start year outside the three offered (for example 0 when unset) gives -1 and falls
        // back to the first entry.
        int selection = startYears.indexOf(classRecord.startYear + "");
        if (selection == -1) {
            selection = 0;
        }
        new WheelDialog(this)
                .setTitle("请选择学年")
                .setOffset(1)
                .setItems(yearLabels)
                .setSelection(selection)
                .setPositiveListener(this::onYearSelected)
                .show();
    }

    void onYearSelected(int position) {
        int year = Integer.valueOf(startYears.get(position));
        classRecord.startYear = year;
        // Every pick spans one year, so endYear is always startYear + 1.
        classRecord.endYear = year + 1;
        if (classRecord.startYear != 0 && classRecord.endYear != 0) {
            mClassYearView.setText(classRecord.startYear + "-" + classRecord.endYear + "学年");
        } else {
            mClassYearView.setText("");
        }
        markChanged();
    }

    private void markChanged() {
        hasChanges = true;
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again and enable the done item.
        invalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful transfer ends this screen, passing RESULT_OK on to its caller; other
        // results leave it open.
        if (requestCode == REQUEST_TRANSFER_ADMIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
