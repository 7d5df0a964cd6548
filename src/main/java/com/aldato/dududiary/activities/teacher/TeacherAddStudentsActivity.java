/*
 * Collects student names a teacher types for a class, sends them to the server, then moves on to
 * the class-creation complete screen. Names go into a list shown through StudentListAdapter. The
 * add button or the keyboard done action appends the trimmed text after validation and takes the
 * confirm button out of skip mode. While skipMode holds, confirm goes straight to the complete
 * screen, as the skip menu item does. After that it submits the names, and on a reply containing
 * students it adds their count to the class record, saves the record and continues.
 */
package com.aldato.dududiary.activities.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.StudentListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;

import java.util.ArrayList;

public class TeacherAddStudentsActivity extends DDActionBarActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener {

    @Bind(R.id.add_student_container) LinearLayout mAddStudentContainer;
    @Bind(android.R.id.list) ListView mListView;
    @Bind(R.id.add_student_edittext) EditText mAddStudentEditText;
    @Bind(R.id.add_student_button) Button mAddStudentButton;
    @Bind(R.id.confirm_button) Button mConfirmButton;
    @Bind(R.id.loading_spinner) ProgressBar mLoadingView;

    private DDClassRecord classRecord;
    private ArrayList<String> names = new ArrayList<String>();
    private StudentListAdapter adapter;

    /**
     * True until a name is added; decides whether confirm skips or submits, and never returns to
     * true.
     */
    private boolean skipMode = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_add_students);

        // The class extra may be missing; the toast is shown only when a class was passed in.
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        if (classRecord != null) {
            DDUtils.showGreenToast(this, "班级创建成功，请添加学生!");
        }

        mConfirmButton.setOnClickListener(this);
        mAddStudentButton.setOnClickListener(this);
        // Stays disabled until the text watcher sees at least two characters.
        mAddStudentButton.setEnabled(false);
        mLoadingView.setVisibility(View.INVISIBLE);

        adapter = new StudentListAdapter(this, names);

        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);

        mAddStudentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Enables add only for 2 or more characters: "A" keeps it disabled and "Al"
				// enables it, and untrimmed spaces count.
				if (editable != null && editable.length() > 1) {
					mAddStudentButton.setEnabled(true);
				} else {
					mAddStudentButton.setEnabled(false);
				}
            }
        });

        // The done action, with its custom label, is routed to onEditorAction below.
        mAddStudentEditText.setImeActionLabel("添加", EditorInfo.IME_ACTION_DONE);
        mAddStudentEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mAddStudentEditText.setOnEditorActionListener(this::onEditorAction);

        // Until a name is added, the confirm button skips this step
        if (skipMode) {
            mConfirmButton.setText(R.string.action_skip);
        }
	}

    /**
     * Adds the typed name when the IME done action is pressed.
     */
    final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // This path adds a name and leaves skip mode, like the add button.
            addNameFromInput();
            skipMode = false;
            mConfirmButton.setText(android.R.string.ok);
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

    /**
     * Accepts a name that DDUtils.isMoreThanOneChar approves; otherwise shows an error dialog and
     * returns false.
     */
    private boolean validateName(String name) {
        boolean valid = false;
        if (DDUtils.isMoreThanOneChar(name)) {
            valid = true;
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_invalid_profile_name)
                    .setPositiveButton(android.R.string.ok, TeacherAddStudentsActivity::dismissDialog)
                    .create();
            dialog.show();
        }
        return valid;
    }

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

	private void addNameFromInput() {
		// Text is trimmed before validation, so " A " becomes "A" and is rejected even though the
		// watcher enabled the button.
		String name = mAddStudentEditText.getText().toString().trim();
        if (validateName(name)) {
            names.add(name);
        }

        // The field is cleared whether or not the name was accepted.
        mAddStudentEditText.setText("");
        adapter.notifyDataSetChanged();
        // Scrolls to the last row, where a new name is appended.
        mListView.setSelection(adapter.getCount() - 1);
    }
	
	/**
	 * Removes the first equal name, if present, and redraws; because the list allows duplicates,
	 * only one copy is removed.
	 */
	public void removeName(String name){
		if (names.contains(name)) {
			names.remove(name);
		}
		
		adapter.notifyDataSetChanged();

    }

    /**
     * 保存创建的学生
     */
    private void submitStudents() {
        // With no names, no request is made and the flow moves on directly.
        if (names.size() > 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            ApiClient.addStudentsToClass(this, names, classRecord).setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // Re-enabled in both outcomes, undoing the disable done in onClick.
                    mConfirmButton.setEnabled(true);
                    // A reply counts as success only if it has a students member. On failure the
                    // list fades back in over the spinner and the names stay for another try.
                    if (e != null || result == null || !result.has("students")) {
                        DDUtils.showRedToast(TeacherAddStudentsActivity.this, "添加学生失败");
                        ViewUtils.crossfade(mListView, mLoadingView);
                        return;
                    }

                    Toast.makeText(TeacherAddStudentsActivity.this, "添加学生成功", Toast.LENGTH_SHORT).show();
                    // Adds the submitted count; for example, a class with 5 students and 3 names
                    // becomes 8, and the record is then saved.
                    classRecord.studentsCount += names.size();
                    classRecord.save(TeacherAddStudentsActivity.this);

                    goToCompleteScreen();
                }
            });
        } else {
            goToCompleteScreen();
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_teacher_add_students, menu);
		// Inflates the menu but returns false, so the menu is not displayed.
		return false;
	}

    /**
     * 跳转到添加学生完成页面
     */
    private void goToCompleteScreen() {
        // Opens the complete screen with the class, reports RESULT_OK to this activity's caller
        // and closes this screen.
        Intent intent = new Intent();
        intent.setClass(TeacherAddStudentsActivity.this, TeacherCreateClassCompleteActivity.class);
        intent.putExtra("extras_key_class", classRecord);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        boolean handled;
        if (id == R.id.action_skip) {
            goToCompleteScreen();
            handled = true;
		} else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_button:
				// skipMode becomes false only after the add button or the done action is used. After that, confirm
				// disables itself and submits, which blocks a second request until the callback
				// runs.
				if (skipMode) {
                    goToCompleteScreen();
                } else {
                    v.setEnabled(false);
                    submitStudents();
                }
				break;
			case R.id.add_student_button:
				// Adds the typed name and leaves skip mode, even when validation rejected the
				// name.
				addNameFromInput();
                skipMode = false;
                mConfirmButton.setText(android.R.string.ok);
				break;
        }
    }

    @Override
    public String getPageName() {
        return "老师创建班级-学生列表";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

    }

}
