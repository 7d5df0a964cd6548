/*
 * Lets the user pick one entry and returns it to the caller. Teachers choose from the classes in
 * "extras_key_classes", other users from the children in the Parcels-wrapped
 * "extras_key_students". The role read in onCreate decides both which list and adapter are built
 * and how onItemClick packs the result. A tap sets RESULT_OK with the chosen class or student and
 * finishes.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.ClassesListAdapter;
import com.aldato.dududiary.activities.adapters.StudentsListManagementAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;

import java.util.ArrayList;

import org.parceler.Parcels;

public class SwitchClassStudentListActivity extends DDPopupActivity implements AdapterView.OnItemClickListener {

    private StudentsListManagementAdapter mStudentsAdapter;
    private ClassesListAdapter mClassesAdapter;

    /**
     * Captured once in onCreate from the current user profile; onItemClick branches on it, so only
     * the list matching this role is ever filled.
     */
    private boolean mIsTeacher;

    ArrayList<DDClassRecord> mClasses;
    ArrayList<DDStudent> mStudents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_class_student);

        ListView listView = (ListView) findViewById(R.id.listview);
        Intent it = getIntent();

        mIsTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();
        if (mIsTeacher) {
            setTitle(R.string.my_classes);
            mClasses =  (ArrayList<DDClassRecord>) it.getSerializableExtra("extras_key_classes");
            mClassesAdapter = new ClassesListAdapter(this, mClasses);
            listView.setAdapter(mClassesAdapter);
            Button newClassButton = (Button) findViewById(R.id.new_class_btn);
            // The new class button is hidden in both branches.
            newClassButton.setVisibility(View.GONE); // 隐藏新增按钮
        }
        else {
            setTitle(R.string.my_children);
            mStudents = Parcels.unwrap(it.getParcelableExtra("extras_key_students"));
            mStudentsAdapter = new StudentsListManagementAdapter(this, mStudents);
            listView.setAdapter(mStudentsAdapter);
            Button newClassButton = (Button) findViewById(R.id.new_class_btn);
            newClassButton.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsTeacher) {
            Intent i = new Intent();
            // position indexes mClasses directly, matching the adapter built from the same list.
            DDClassRecord c = mClasses.get(position);
            i.putExtra("extras_key_class", c);
            setResult(RESULT_OK, i);
            finish();
        } else {
            Intent i = new Intent();
            // The student is wrapped with Parcels, so the caller must unwrap the
            // "extras_key_student" extra.
            i.putExtra("extras_key_student", Parcels.wrap(mStudents.get(position)));
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "更换班级学生";
    }
}
