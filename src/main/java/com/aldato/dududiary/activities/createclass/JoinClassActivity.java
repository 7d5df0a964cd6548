/*
 * Joins a class with a six-character class code typed in uppercase; the join button is enabled
 * only while the text is exactly six characters. For parents it first looks the class up by code
 * and opens the add-child screen with the found record, and an OK result from that screen finishes
 * this one. For teachers it joins directly with the code and the class id from the intent,
 * broadcasts a student-updated action on HTTP 200 and finishes with OK. If a class record is
 * passed in and the current user is one of its admins, the code is filled in.
 */
package com.aldato.dududiary.activities.createclass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.parent.ParentAddChildToClassActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_join_class)
public class JoinClassActivity extends DDActionBarActivity implements View.OnClickListener {
	/**
	 * Both views are injected by RoboGuice during super.onCreate, so they can only be used after
	 * that call.
	 */
	@InjectView(R.id.class_code)
	private EditText mClassCode;
	@InjectView(R.id.join_class_btn)
	private Button mJoinClassBtn;

	/**
	 * Read from the "extras_key_class_id" extra, -1 when absent, and sent with the teacher join
	 * request.
	 */
	private int mClassId;

	private boolean mIsParent;
	/**
	 * Set when the current user's remoteId matches any admin of the passed class record.
	 */
	private boolean mIsAdmin;

	private DDClassRecord mClassRecord;

	public static final int REQUEST_ADD_CHILD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mJoinClassBtn.setOnClickListener(this);
		// Stays disabled until the watcher below sees exactly six characters.
		mJoinClassBtn.setEnabled(false);

		mClassId = getIntent().getIntExtra("extras_key_class_id", -1);

		mClassCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length counts: "AB12C" (5) disables, "AB12CD" (6) enables and a seventh
				// character disables again.
				if (s.length() == 6) {
					mJoinClassBtn.setEnabled(true);
				} else {
					mJoinClassBtn.setEnabled(false);
				}
			}
		});

		// setFilters replaces any filters already on the field, so uppercasing is the only filter
		// left.
		mClassCode.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

		mIsParent = getIntent().getBooleanExtra("extras_current_is_parent", false);

		mClassRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");

		// The record is optional; without it mIsAdmin stays false and the code field starts empty.
		if (mClassRecord != null) {
			DDUserProfile currentUser = DDUserProfile.getCurrentUserProfile(this);
			for (DDUser u : mClassRecord.classAdmins) {
				if (currentUser.user.remoteId == u.remoteId) {
					mIsAdmin = true;
					break;
				}
			}
		}

		if (mIsAdmin) {
			// setText fires the watcher, so a six-character code enables the join button straight
			// away.
			mClassCode.setText(mClassRecord.classCode);
		}
	}

	@Override
    public String getPageName() {
        return mIsParent ? "家长加入班级" : "老师加入班级";
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens leave this screen open.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_ADD_CHILD:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	private void startParentJoinClass(DDClassRecord classRecord) {
		Intent i = new Intent();
		i.setClass(this, ParentAddChildToClassActivity.class);
		i.putExtra("extras_key_class", classRecord);
		startActivityForResult(i, REQUEST_ADD_CHILD);
	}

	/**
	 * Success needs no exception, present headers and status 200; every other outcome shows the
	 * same failure toast and keeps the screen open.
	 */
	private void startTeacherJoinClass(String classCode) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.show();

		DDApiClient.joinClass(this, classCode, mClassId)
		.setCallback(new FutureCallback<Response<JsonObject>>() {
			@Override
            public void onCompleted(Exception e,
                                    Response<JsonObject> result) {
				pd.dismiss();
				if (e == null && result.getHeaders() != null) {
					HeadersResponse header = result.getHeaders();
					if (header.code() == 200) {
						Intent b = new Intent();
						// Receivers listening for this action are told that class membership
						// changed before the screen closes.
						b.setAction("com.aldato.dududiary.action_student_updated");
						sendBroadcast(b);
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(JoinClassActivity.this, "加入班级失败!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(JoinClassActivity.this, "加入班级失败!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The listener is set only on the join button, so every click is a join attempt.
		if (mIsParent) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setCancelable(false);
			pd.show();
			DDApiClient.searchClassByClassCode(this, mClassCode.getText().toString())
					.setCallback(new FutureCallback<Response<JsonObject>>() {
						@Override
						public void onCompleted(Exception e,
												Response<JsonObject> result) {
							pd.dismiss();
							// A response with headers but a non-200 status means no class matched
							// the code; no response or no headers shows a load failure.
							if (result != null && result.getHeaders() != null) {
								HeadersResponse header = result.getHeaders();
								if (header.code() == 200) {
									// The parsed record goes to the add-child screen, whose OK
									// result returns through REQUEST_ADD_CHILD.
									DDClassRecord classRecord = (DDClassRecord) DDApiClient.getObjectFromJson
											(result.getResult(), null, DDClassRecord.class);
									startParentJoinClass(classRecord);
								} else {
									DDUtils.showResourceDialog(JoinClassActivity.this, R.string.error,
											R.string.error_cannot_find_class_by_code);
								}
							} else {
								DDUtils.showErrorDialog(JoinClassActivity.this, R.string.failed_to_load);
							}
						}
					});

		} else {
			startTeacherJoinClass(mClassCode.getText().toString());
		}
	}
}
