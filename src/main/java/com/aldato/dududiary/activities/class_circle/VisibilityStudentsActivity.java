/*
 * Lets the user pick which students of the current class are included and returns the picks to the
 * caller. onCreate reads earlier picks from the intent, builds an empty adapter and starts the
 * load; when students arrive they replace the list, earlier picks are reapplied by remoteId, and
 * the spinner crossfades to the list or to the empty text. Tapping a row flips that student's
 * selected flag, and both the OK action and Back return the current picks.
 */
package com.aldato.dududiary.activities.class_circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.VisibilityStudentsListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.IndexableListView;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisibilityStudentsActivity extends DDActionBarActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "VisibilityStudentsActivity";
	@Bind(R.id.empty)
	TextView mEmptyTextView;
	@Bind(R.id.loading_spinner)
	ProgressBar mLoadingView;
	IndexableListView listView;

	private VisibilityStudentsListAdapter adapter;
	private ArrayList<DDStudent> students;
	private ArrayList<DDStudent> selectedStudents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_students_visibility);

		Intent intent = getIntent();
		// May be null when the caller passed no earlier selection; restoreSelection checks for
		// that.
		selectedStudents = (ArrayList<DDStudent>) intent
				.getSerializableExtra("extras_key_is_visible_to");
		boolean isSendToStudents = intent.getBooleanExtra(
				"is_send_to_students", false);

		if (isSendToStudents) {
			setTitle("选择可见学生");
		}

		mEmptyTextView.setText(R.string.no_students);
		students = new ArrayList<DDStudent>();
		adapter = new VisibilityStudentsListAdapter(this, students,
				isSendToStudents);

		listView = (IndexableListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(true);
		// Kept hidden until loading ends. ViewUtils.crossfade then shows either the list or the
		// empty text.
		listView.setVisibility(View.INVISIBLE);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

		loadStudents();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_visibility_students, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_okay:
				submitSelection();
				break;

			default:
				break;
		}

		// Reached for every item, so after action_okay has requested finish the base handling
		// still runs.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back still returns the current picks, but with RESULT_CANCELED, so the caller can tell
		// the two exits apart.
		cancelSelection();
	}

	public void submitSelection() {
		Intent result = new Intent();
		ArrayList<DDStudent> students = getSelectedStudents();

		// With nothing selected the extra is left out, so the caller sees a missing extra rather
		// than an empty list.
		if (students.size() > 0) {
			result.putExtra("extras_key_is_visible_to", students);
		}

		setResult(RESULT_OK, result);
		finish();
	}

	public void cancelSelection() {
		Intent result = new Intent();
		ArrayList<DDStudent> students = getSelectedStudents();
		result.putExtra("extras_key_is_visible_to", students);

		setResult(RESULT_CANCELED, result);
		finish();
	}

	@Override
	public String getScreenName() {
		return "可见范围选择-选择家长";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		toggleStudent(position);
	}

	private void toggleStudent(int position) {
		// Selection lives on the DDStudent objects themselves, not in the list's choice mode,
		// which is set to none.
		boolean selectedState = !students.get(position).selected();
		setStudentSelected(position, selectedState);
	}

	private void setStudentSelected(int position, boolean isSelected) {
		students.get(position).setSelected(isSelected);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Compares by remoteId, not object identity, marking each match selected; the saved picks are
	 * then cleared so a later reload does not apply them again.
	 */
	private void restoreSelection() {
		if (selectedStudents != null && selectedStudents.size() > 0) {
			for (DDStudent s : students) {
				for (DDStudent s2 : selectedStudents) {
					if (s.remoteId == s2.remoteId) {
						s.setSelected(true);
					}
				}
			}

			adapter.notifyDataSetChanged();
			selectedStudents.clear();
		}
	}

	private void loadStudents() {
		final DDClassRecord classRecord = CurrentSelection
				.getCurrentClass(this);

		ApiClient.getService(this).getClassStudents(
				classRecord.remoteId,
				new retrofit.Callback<DDStudents>() {

					public void success(DDStudents students, Response response) {
						onStudentsLoaded(students, response);
					}

					public void onStudentsLoaded(DDStudents students,
							Response response) {
						// Clearing first makes a repeated load replace the list instead of adding
						// duplicates; the index is refreshed and picks reapplied before the
						// crossfade reveals the list.
						VisibilityStudentsActivity.this.students.clear();
						VisibilityStudentsActivity.this.students
								.addAll(students.students);
						adapter.notifyDataSetChanged();
						listView.refreshIndex();
						restoreSelection();

						if (VisibilityStudentsActivity.this.students.size() == 0) {
							ViewUtils.crossfade(mEmptyTextView, mLoadingView);
						} else {
							ViewUtils.crossfade(listView, mLoadingView);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// On failure the list stays hidden and the empty text takes the spinner's
						// place.
						DDUtils.showLoadFailedError((Context) VisibilityStudentsActivity.this);
						ViewUtils.crossfade(mEmptyTextView, mLoadingView);
					}
				});
	}

	/**
	 * Builds a new list on each call from the selected flags, in loaded order; it is empty when
	 * nothing is selected or nothing has loaded.
	 */
	private ArrayList<DDStudent> getSelectedStudents() {
		ArrayList<DDStudent> selectedStudents = new ArrayList<DDStudent>();
		for (DDStudent s : students) {
			if (s.selected()) {
				selectedStudents.add(s);
			}
		}
		return selectedStudents;
	}
}
