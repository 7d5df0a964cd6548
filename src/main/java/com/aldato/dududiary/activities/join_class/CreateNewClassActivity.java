/*
 * Collects a new class's name, grade and school year, building on the school, class name and
 * region passed in the intent; the admin name and phone come from the current profile. Each row
 * opens an EditTextDialog or WheelDialog. The dialog's result is written into classRecord and then
 * re-checked by updateDoneButton. Done hands classRecord and the region to
 * ConfirmCreatingClassActivity and closes this screen.
 */
package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.views.EditTextDialog;
import com.aldato.dududiary.views.WheelDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen to create a new class.
 * <p/>
 * After confirming creating class, it starts
 * {@link ConfirmCreatingClassActivity}.
 */
public class CreateNewClassActivity extends DDActionBarActivity {

    @Bind(R.id.class_name)
    TextView mClassName;
    @Bind(R.id.class_grade)
    TextView mClassGrade;
    @Bind(R.id.school_year)
    TextView mSchoolYear;
    @Bind(R.id.class_admin)
    TextView mClassAdmin;
    @Bind(R.id.admin_phone)
    TextView mAdminPhone;
    @Bind(R.id.done_btn)
    Button mDoneBtn;

    /**
     * Parallel lists built in onCreate: yearValues holds each start year as text, and yearLabels
     * holds the matching "start - end" label at the same index.
     */
    private ArrayList<String> yearValues = new ArrayList<>();
    private ArrayList<String> yearLabels = new ArrayList<>();

    /**
     * Passed through unchanged to the confirmation screen, and only when present.
     */
    private String region;
    private String adminName;
    private String adminPhone;

    /**
     * Created fresh in onCreate and filled in place by the dialogs; this is the object sent on
     * Done.
     */
    private DDClassRecord classRecord;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        classRecord = new DDClassRecord();
        setContentView(R.layout.activity_create_new_class);

        Intent intent = getIntent();
        region = intent.getStringExtra("extras_key_region");
        String schoolName = intent.getStringExtra("extras_key_school_name");
        // -1 when the caller sent no school id.
        int schoolId = intent.getIntExtra("extras_key_school_id", -1);
        String className = intent
                .getStringExtra("extras_key_class_name");

        classRecord.name = className;
        classRecord.schoolName = schoolName;
        classRecord.schoolId = schoolId;

        DDUserProfile userProfile = DDUserProfile.getCurrentUserProfile(this);
        adminName = userProfile.fullName;
        adminPhone = userProfile.user.mobilePhone;

        // Offers three school years starting with the year before the current one. For calendar
        // year Y the values are Y-1, Y and Y+1, and the first label is "Y-1 - Y".
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        for (int i = 0; i < 3; i++) {
            yearValues.add(currentYear + i + "");
            yearLabels.add("" + (currentYear + i) + " - " + (currentYear + i + 1));
        }
        refreshViews();
    }

    private void refreshViews() {
        mClassName.setText(classRecord.name);
        mClassAdmin.setText(adminName);
        mAdminPhone.setText(adminPhone != null ? adminPhone : "");
        // Done starts disabled even when a class name was passed in, because grade and school year
        // still have to be picked.
        mDoneBtn.setEnabled(false);
    }

    @OnClick(R.id.class_name_container)
    void onClassNameClick() {
        final EditTextDialog nameDialog = EditTextDialog.create(this);
        nameDialog.setTitle("班级名称")
                .setHint("请输入班级名称")
                .setText(classRecord.name)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> onClassNameEntered(nameDialog, dialog, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onDialogCancel(dialog, which))
                .show();
    }

    final void onClassNameEntered(EditTextDialog nameDialog,
                                  DialogInterface dialog, int which) {
        // The typed name is used as entered; an empty entry makes updateDoneButton disable Done.
        String className = nameDialog.getText();
        mClassName.setText(className);
        classRecord.name = className;
        updateDoneButton();
    }

    static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @OnClick(R.id.class_grade_container)
    void onClassGradeClick() {
        // The initial selection is classRecord.grade - 1, which matches onGradeSelected storing
        // the wheel index plus one.
        new WheelDialog(this).setTitle("请选择年级")
                .setOffset(2)
                .setItems(DDClassRecord.getAllGrades())
                .setSelection(classRecord.grade - 1)
                .setPositiveListener(which -> onGradeSelected(which))
                .show();
    }

    final void onGradeSelected(int which) {
        // Grades are stored one-based: wheel index 0 becomes grade 1. Grade 0 means nothing has
        // been chosen, and updateDoneButton treats it as missing.
        classRecord.grade = which + 1;
        mClassGrade.setText(classRecord.getGradeName());
        updateDoneButton();
    }

    @OnClick(R.id.school_year_container)
    void onSchoolYearClick() {
        // An unset start year is not found in yearValues, so the wheel opens on the first entry.
        int pos = yearValues.indexOf("" + classRecord.startYear);
        if (pos == -1) {
            pos = 0;
        }
        new WheelDialog(this).setTitle("请选择学年")
                .setOffset(1)
                .setItems(yearLabels)
                .setSelection(pos)
                .setPositiveListener(which -> onStartYearSelected(which))
                .show();
    }

    void onStartYearSelected(int which) {
        // The wheel index maps straight back into yearValues. For calendar year Y, index 1 stores
        // startYear Y and endYear Y+1.
        int startYear = Integer.valueOf(yearValues.get(which));
        classRecord.startYear = startYear;
        classRecord.endYear = startYear + 1;

        if (classRecord.startYear == 0 || classRecord.endYear == 0) {
            mSchoolYear.setText("");
        } else {
            mSchoolYear.setText(classRecord.startYear + "-" + classRecord.endYear + "学年");
        }
        updateDoneButton();
    }

    @OnClick(R.id.done_btn)
    void onDoneBtnClick(Button button) {
        Intent intent = new Intent();
        // Uses startActivity rather than startActivityForResult and finishes right after, so this
        // screen does not wait for the confirmation step.
        intent.putExtra("extras_key_class", classRecord);
        if (region != null) {
            intent.putExtra("extras_key_region", region);
        }
        intent.setClass(this, ConfirmCreatingClassActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean updateDoneButton() {
        boolean hasClassName = !TextUtils.isEmpty(classRecord.name);
        // Grade, start year and end year use 0 for "not chosen". The admin fields are judged by
        // the text shown in their views.
        boolean hasClassGrade = classRecord.grade != 0;
        boolean hasSchoolYear = classRecord.startYear != 0 && classRecord.endYear != 0;
        boolean hasClassAdmin = validateField(mClassAdmin, adminName);
        boolean hasAdminPhone = validateField(mAdminPhone, adminPhone);
        boolean enabled = hasClassName && hasClassGrade && hasSchoolYear &&
                hasClassAdmin && hasAdminPhone;
        mDoneBtn.setEnabled(enabled);
        return enabled;
    }

    private boolean validateField(TextView field, String value) {
        String text = field.getText().toString().trim();
        // A field counts as filled when its trimmed text is non-empty and not the "点击填写"
        // placeholder. Filled fields turn dark grey, and missing ones turn orange.
        boolean result = !TextUtils.isEmpty(text) && !"点击填写".equals(text);
        field.setTextColor(result ?
                getResources().getColor(R.color.text_dark_grey) :
                getResources().getColor(R.color.new_home_orange));
        return result;
    }
}
