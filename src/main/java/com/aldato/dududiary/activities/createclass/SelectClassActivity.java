/*
 * Lists the classes of one school, fetched from the server by the school id in the launching
 * intent, and narrows them as the user types in the search view. Fetched records are kept in
 * mClasses, and updateClass rebuilds the displayed name list from them on each query change.
 * Tapping a name opens JoinClassActivity for the matching record and closes this screen. The add
 * button instead ends the screen with a typed class name as its result.
 */
package com.aldato.dududiary.activities.createclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDEditTextAlert;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_select_class)
public class SelectClassActivity extends DDPopupActivity implements View.OnClickListener {

	@InjectView(R.id.class_listview)
	private ListView mLV;

	@InjectView(R.id.empty)
	private TextView mEmptyView;

	@InjectView(R.id.loading_spinner)
	private ProgressBar mLoadingView;

	@InjectView(R.id.class_searchview)
	private SearchView mSV;

	@InjectView(R.id.add_class)
	private TextView mAddClass;

	/**
	 * Records from the last successful fetch; searching only filters mClassNames, never this list.
	 */
	private ArrayList<DDClassRecord> mClasses = new ArrayList<>();

	/**
	 * Names currently shown, in row order; onItemClick uses the row position as an index here to
	 * recover the tapped name.
	 */
	private ArrayList<String> mClassNames = new ArrayList<>();

	private int schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent extra = getIntent();
		// A missing extra yields 0, which is still sent to the server as the school id.
		schoolId = extra.getIntExtra("schoolId", 0);

		getClassList();

		addListener();
	}


	private void getClassList() {
		mLoadingView.setVisibility(View.VISIBLE);
		mAddClass.setVisibility(View.INVISIBLE);

		// A response without a "classes" key is handled the same as a network error; the spinner
		// is shown and the add button hidden until finishLoading runs.
		DDApiClient.getClassBySchool(this, schoolId).setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				if (e == null && jsonObject != null && jsonObject.has("classes")) {
					mClasses = DDApiClient.<DDClassRecord>getArrayListFromJson(jsonObject,
							"classes", DDClassRecord.class);
					finishLoading();
					updateClass("");
				} else {
					DDUtils.showLoadFailedError(SelectClassActivity.this);
				}
			}
		});
	}

	private void addListener() {
		mAddClass.setOnClickListener(this);

		mSV.setOnQueryTextListener(
				new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String s) {
						return false;
					}

					@Override
					public boolean onQueryTextChange(String s) {
						updateClass(s);
						return true;
					}
				}
		);

		mLV.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						String class_remote_id_str = mClassNames.get(i).toString();
						int class_remote_id = 0;
						DDClassRecord selectedClass = null;

						// Records are matched back by name, so if two classes share a name the
						// first in mClasses is sent; if none matches, the id stays 0 and the
						// record extra is null.
						for (DDClassRecord tmp : mClasses) {
							if (tmp.name.equals(class_remote_id_str)) {
								class_remote_id = tmp.remoteId;
								selectedClass = tmp;
								break;
							}
						}

						Intent i2join = new Intent();
						i2join.setClass(SelectClassActivity.this, JoinClassActivity.class);
						i2join.putExtra("extras_key_class_id", class_remote_id);
						i2join.putExtra("extras_current_is_parent",
								DDUserProfile.getCurrentUserProfile(SelectClassActivity.this).isParent());
						i2join.putExtra("extras_key_class", selectedClass);
						// the joined activity's result goes straight back to this activity's caller
						i2join.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(i2join);
						// Finishing right after the start removes this screen, so going back from
						// the join screen skips it.
						finish();
					}
				}
		);
	}

	/**
	 * A case-sensitive substring match via indexOf; e.g. query "一" over "大一班" and "小二班" keeps only
	 * "大一班". A null or empty query keeps every name. A new adapter is built on each call over the
	 * same mClassNames list.
	 */
	private void updateClass(String name) {
		mClassNames.clear();
		for (DDClassRecord tmp : mClasses) {
			if (name != null && name.length() != 0) {
				if (tmp.name.indexOf(name) > -1) {
					mClassNames.add(tmp.name);
				}
			} else {
				mClassNames.add(tmp.name);
			}

		}

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mClassNames);

		mLV.setAdapter(cityAdapter);
	}

	/**
	 * Chooses between the list and the empty-message view to replace the spinner, depending on
	 * whether any class arrived, then passes the add button, hidden during loading, to crossfade
	 * as well.
	 */
	private void finishLoading() {
		if (mClasses.size() > 0) {
			ViewUtils.crossfade(mLV, mLoadingView);
		} else {
			ViewUtils.crossfade(mEmptyView, mLoadingView);
		}

		ViewUtils.crossfade(mAddClass, null);
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.add_class) {
			addClass();
		}
	}

	private void addClass() {
		final DDEditTextAlert alert = DDEditTextAlert.init(this);
		alert.setTitle("新增班级")
				.setText("")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String className = alert.getText();
						// The text is not trimmed, so any non-empty input, spaces included, is
						// returned under extras_key_class_name with RESULT_OK.
						if (className.length() > 0) {
							Intent intent = new Intent();
							intent.putExtra("extras_key_class_name", className);
							SelectClassActivity.this.setResult(RESULT_OK, intent);
							finish();
						} else {
							new AlertDialog.Builder(SelectClassActivity.this)
									.setTitle(R.string.error)
									.setMessage("不允许为空")
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
										}
									})
									.create().show();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public String getPageName() {
		return "创建班级-班级列表";
	}
}
