/*
 * Lets the user pick who can see a post: the DDVisibility passed in is shown as a list of its
 * available scopes, and tapping one sets that scope on it. Most choices finish at once and return
 * the updated visibility; the selected-parents scope first opens VisibilityStudentsActivity and
 * waits for its result, and a parent choosing teacher-and-family gets only the current student
 * selected. The result goes back under the same extras key the visibility arrived with.
 */
package com.aldato.dududiary.activities.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.adapters.PostVisibilityListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDVisibility;

import java.util.ArrayList;

public class PostVisibilityActivity extends DDPopupActivity
    implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "PostVisibilityActivity";
    private ListView listView;
    private PostVisibilityListAdapter adapter;
    private DDVisibility visibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_visibility);

        // prepare for the layout
        Intent intent = getIntent();
        visibility = (DDVisibility)intent.getSerializableExtra("extras_key_visibility");

        adapter = new PostVisibilityListAdapter(this, visibility);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row positions index straight into getAvailableScopes, so the adapter's rows have to
        // follow the same order.
        DDVisibility.Scope scope = visibility.getAvailableScopes().get(position);

        visibility.setScope(scope);
        // Redraws the list after the scope change, which shows in the selected-parents branch
        // where this page stays open.
        adapter.notifyDataSetChanged();

        if (scope == DDVisibility.Scope.VISIBILITY_SELECTED_PARENTS) {
            Intent intent = new Intent();
            intent.putExtra("extras_key_is_visible_to", visibility.getSelectedStudents());
            intent.setClass(this, VisibilityStudentsActivity.class);
            // Request code 6 is matched in onActivityResult; the current student selection is
            // passed along so the picker can start from it.
            startActivityForResult(intent, 6);
            overridePendingTransition(R.anim.f_enter, android.R.anim.fade_out);
        } else if ((scope == DDVisibility.Scope.VISIBILITY_TEACHER_AND_FAMILY) && visibility.getRole() == DDVisibility.Role.PARENTS_POST) {
            // if a parent chooses this, only the parent's own student is selected
            ArrayList<DDStudent> mySelf = new ArrayList<>();
            mySelf.add(CurrentSelection.getCurrentStudent(this));
            visibility.setSelectedStudents(mySelf);
            finishWithResult();
        } else {
            // Switching to any other scope drops a previously chosen student list, leaving an
            // empty list rather than null.
            if (visibility.getSelectedStudents() != null && visibility.getSelectedStudents().size() > 0) {
                // clear the selected students, if the user made a selection
                // and changed the mind
                visibility.setSelectedStudents(new ArrayList<DDStudent>());
            }
            finishWithResult();
        }
    }

    /**
     * Returns the edited DDVisibility under the key it was received with, so the caller reads it
     * back the same way.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extras_key_visibility", visibility);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode)
        {
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    // A confirmed result without the student extra falls back to the public scope,
                    // while one with it replaces the selection; either way the page then finishes.
                    if (data.hasExtra("extras_key_is_visible_to")) {
                        ArrayList<DDStudent> selectedStudents = (ArrayList<DDStudent>)data.getSerializableExtra("extras_key_is_visible_to");
                        visibility.setSelectedStudents(selectedStudents);
                    } else {
                        // change to public visibility
                        visibility.setScope(DDVisibility.Scope.VISIBILITY_PUBLIC);
                    }
                    finishWithResult();
                } else if (resultCode == Activity.RESULT_CANCELED){
                    // the student selection was closed: take over the students it handed back,
                    // without finishing this page
                    ArrayList<DDStudent> selectedStudents = (ArrayList<DDStudent>)data.getSerializableExtra("extras_key_is_visible_to");
                    visibility.setSelectedStudents(selectedStudents);
                }
                break;
        }
    }

    @Override
    public String getPageTitle() {
        return "可见范围选择-选择类别";
    }
}
