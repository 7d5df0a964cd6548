/*
 * Lists the parent's children from local storage and offers ways to join or create a class.
 * onCreate builds the list view and adapter over one shared ArrayList, then loadStudents starts a
 * loader whose results are copied into that list. Tapping a row opens the child-management screen
 * for that child and its class. The new-class button opens an action sheet whose two items start
 * the join or create screen for a result, and RESULT_OK from either one closes this screen.
 */
package com.aldato.dududiary.activities.parent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.adapters.StudentInfoAdapter;
import com.aldato.dududiary.activities.join_class.CreateClassInCityActivity;
import com.aldato.dududiary.activities.join_class.JoinClassActivity;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.views.ActionSheet;

import java.util.ArrayList;

import org.parceler.Parcels;

public class ParentChildrenManagementActivity extends DDPopupActivity implements
        LoaderManager.LoaderCallbacks, View.OnClickListener,
        AdapterView.OnItemClickListener, ActionSheet.ActionSheetListener {

    /**
     * Loader id; onCreateLoader and onLoadFinished act only on this id.
     */
    public final static int LOADER_STUDENTS = 1002;

    /**
     * Request codes checked in onActivityResult, where both get the same handling.
     */
    private final static int REQUEST_JOIN_CLASS = 1;
    private final static int REQUEST_CREATE_CLASS = 2;

    /**
     * Shared with the adapter, so it is refilled in place rather than replaced.
     */
    ArrayList<DDStudent> students;

    // Data
    private LoaderManager loaderManager;

    // Adapter
    private StudentInfoAdapter adapter;

    // UI
    private ProgressBar loadingSpinner;


    public void loadStudents() {
        // Alpha is reset to 1 because an earlier finished load faded the spinner to 0.
        loadingSpinner.setAlpha(1);
        loadingSpinner.setVisibility(View.VISIBLE);
        loaderManager = getLoaderManager();
        // initLoader reuses an existing loader with this id, and its data, instead of always
        // starting a new load.
        loaderManager.initLoader(LOADER_STUDENTS, null, this);
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Any other id falls through and returns null.
        DAOLoader loader = null;
        switch (id) {
            case LOADER_STUDENTS:
                loader = new DAOLoader<DDStudent>(this, DDStudent.class);
                break;
        }
        return loader;
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {

        switch(loader.getId()) {

            case LOADER_STUDENTS:
                ArrayList<DDStudent> results = (ArrayList<DDStudent>) data;
                // Clearing and refilling the same list keeps the adapter's reference valid;
                // notifyDataSetChanged then redraws the rows.
                students.clear();
                for (DDStudent result : results) {
                    students.add(result);
                }

                adapter.notifyDataSetChanged();
                // The spinner fades out over 1000 ms and is set to GONE only when the animation
                // ends, so it takes no space afterward.
                loadingSpinner.animate()
                        .alpha(0).setDuration(1000)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingSpinner.setVisibility(View.GONE);
                            }
                        });

                break;
        }
    }

    /**
     * Nothing is cleared on reset, so the list keeps the last loaded rows.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_parent_children_list);

        ListView lv = (ListView) findViewById(R.id.listview);
        loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);

        Intent intent = getIntent();

        // The list must exist before the adapter is built over it and before loadStudents fills
        // it.
        students = new ArrayList<DDStudent>();
        adapter = new StudentInfoAdapter(this, students);
        lv.setAdapter(adapter);
        Button newClassBtn = (Button) findViewById(R.id.new_class_btn);
        newClassBtn.setOnClickListener(this);

        lv.setOnItemClickListener(this);

        loadStudents();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes the shared list, which is in the same order as the adapter's rows.
        DDStudent student = students.get(pos);
        Intent intent = new Intent();
        intent.setClass(ParentChildrenManagementActivity.this, ParentChildManagementActivity.class);
        // The class comes from the student's own record, and the student is wrapped with Parceler
        // for ParentChildManagementActivity.
        intent.putExtra("extras_key_class", student.classRecord);
        intent.putExtra("extras_key_student", Parcels.wrap(student));
        startActivity(intent);
    }

    @Override public void onActivityResult(int requestCode, int resultCode,
                                              Intent data) {
        switch (requestCode) {
            case REQUEST_JOIN_CLASS:
            case REQUEST_CREATE_CLASS:
                // RESULT_OK from a join or create flow closes this list; any other result keeps it
                // open.
                if (resultCode == RESULT_OK) finish();
                break;
        }
    }

	@Override
	public String getTitleText() {
		return "我的宝贝";
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_class_btn:
                // Item order fixes the action-sheet indexes, 0 for join and 1 for create, as
                // onActionSheetItemClick expects.
                ArrayList<String> itemStrings = new ArrayList();
                itemStrings.add(getString(R.string.action_sheet_menu_join_class));
                itemStrings.add(getString(R.string.action_sheet_menu_create_class));
                ActionSheet sheet = new ActionSheet(this, null, itemStrings);
                sheet.setListener(this);
                sheet.show();
                break;
        }
    }

    @Override
    public void onActionSheetItemClick(int index) {
        switch (index) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(this, JoinClassActivity.class);
                // Both target screens receive the same extra marking the current user as a parent.
                intent.putExtra("extras_current_is_parent", true);
                startActivityForResult(intent, REQUEST_JOIN_CLASS);
                break;
            case 1:
                Intent createClassIntent = new Intent();
                createClassIntent.setClass(this, CreateClassInCityActivity.class);
                createClassIntent.putExtra("extras_current_is_parent", true);
                startActivityForResult(createClassIntent, REQUEST_CREATE_CLASS);
                break;
            default:
                break;
        }
    }
}
