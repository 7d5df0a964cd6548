/*
 * Lets the user pick a visibility scope for a post. A DDVisibility arrives in the
 * "extras_key_visibility" extra, is modified here, and is returned whole under the same key.
 * Tapping a row sets that scope on the object. The selected-parents scope opens
 * VisibilityStudentsActivity with request code 6 and returns only once that activity reports OK. A
 * parent choosing teacher-and-family gets the current student filled in. Any other scope clears
 * the selected students and returns at once.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.PostVisibilityListAdapter;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDVisibility;

import java.util.ArrayList;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_post_visibility)
public class PostVisibilityActivity extends DDPopupActivity implements AdapterView.OnItemClickListener {


    private static final String TAG = "PostVisibilityActivity";

    private ListView mListView;
    private PostVisibilityListAdapter mAdapter;

    /**
     * Deserialized from the intent; mutated by row taps and the student picker's result, then
     * returned in onDone.
     */
    private DDVisibility mVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mVisibility = (DDVisibility)intent.getSerializableExtra("extras_key_visibility");

        mAdapter = new PostVisibilityListAdapter(this, mVisibility);
        mListView = (ListView)findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }


    /**
     * =====================
     * ListView Item Click
     * =====================
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into getAvailableScopes, which assumes the
        // adapter rows follow that list's order.
        DDVisibility.Scope scope = (DDVisibility.Scope) mVisibility.getAvailableScopes().get(position);
        mVisibility.setScope(scope);
        mAdapter.notifyDataSetChanged(); // Update radio icons

        if (scope == DDVisibility.Scope.VISIBILITY_SELECTED_PARENTS) {
            // Lead to student selection activity (for teacher)
            Intent intent = new Intent();
            intent.putExtra("extras_key_is_visible_to", mVisibility.getSelectedStudents());
            intent.setClass(this, VisibilityStudentsActivity.class);
            // Request code 6 is matched in onActivityResult; this activity stays open until that
            // result arrives.
            startActivityForResult(intent, 6);

            overridePendingTransition(R.anim.f_enter, android.R.anim.fade_out);
        } else if (scope == DDVisibility.Scope.VISIBILITY_TEACHER_AND_FAMILY &&
                mVisibility.getRole() == DDVisibility.Role.PARENTS_POST) {
            // Selected students home + teacher (for parent)
            // Use current student as default.
            ArrayList<DDStudent> selectedStudent = new ArrayList<DDStudent>();
            selectedStudent.add(DashboardActivity.currentStudent(this));
            mVisibility.setSelectedStudents(selectedStudent);
            onDone();
        } else {
            // Clear selected students
            if (mVisibility.getSelectedStudents() != null &&
                    mVisibility.getSelectedStudents().size() > 0) {
                // The list is replaced only when it is non-empty, so a null list stays null.
                mVisibility.setSelectedStudents(new ArrayList<DDStudent>());
            }
            onDone();
        }
    }


    /**
     * =====================
     * Done!
     * =====================
     */
    public void onDone() {
        Intent data = new Intent();
        data.putExtra("extras_key_visibility", mVisibility);
        // Every path out of this screen through onDone returns RESULT_OK with the whole visibility
        // object.
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * =====================
     * Result from student selection activity
     * =====================
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6:
                // On OK, an extra holding students stores them; a result without that extra falls
                // back to the public scope. Either way, onDone then returns the result.
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("extras_key_is_visible_to")) {
                        ArrayList<DDStudent> selectedStudents =
                                (ArrayList<DDStudent>)data.getSerializableExtra("extras_key_is_visible_to");
                        mVisibility.setSelectedStudents(selectedStudents);
                    } else {
                        mVisibility.setScope(DDVisibility.Scope.VISIBILITY_PUBLIC);
                    }
                    onDone();
                } else if (resultCode == RESULT_CANCELED) {
                    // On cancel, the returned students are stored but onDone is not called, so the
                    // user stays on this list and can pick again.
                    ArrayList<DDStudent> selectedStudents =
                            (ArrayList<DDStudent>)data.getSerializableExtra("extras_key_is_visible_to");
                    mVisibility.setSelectedStudents(selectedStudents);
                }
                break;
        }
    }


    @Override
    public String getPageName() {
        return "可见范围选择-选择类别";
    }
}
