/*
 * Lets the user pick a school in a given city or create a new one, returning its name and id to
 * the caller. Schools for the city in the launching intent are fetched into mAllSchools, and
 * mSchools is the working list the adapter renders. Each search change runs SchoolNameFilter,
 * which builds a subset from mAllSchools and copies it into mSchools in place before notifying the
 * adapter. Both a row tap and a successful creation finish with RESULT_OK and the extras "school"
 * and "schoolId".
 */
package com.aldato.dududiary.activities.createclass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.adapters.DDCommonAdapter;
import com.aldato.dududiary.activities.adapters.ViewHolder;
import com.aldato.dududiary.models.DDSchool;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDEditTextAlert;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_select_school)
public class SelectSchoolActivity extends DDPopupActivity implements View.OnClickListener {

	private static final String TAG = "SelectSchoolActivity";

	@InjectView(R.id.school_listview)
	private ListView mLV;

	@InjectView(R.id.empty)
	private TextView mEmptyView;

	@InjectView(R.id.loading_spinner)
	private ProgressBar mLoadingView;

	@InjectView(R.id.school_searchview)
	private SearchView mSV;

	@InjectView(R.id.add_School)
	private TextView mAddSchool;

	private String city;
	/**
	 * Unfiltered list from the server; the filter reads only from this, never from mSchools.
	 */
	private ArrayList<DDSchool> mAllSchools = new ArrayList<>();
	/**
	 * The same list object is handed to SchoolAdapter, so it is changed with clear/addAll rather
	 * than reassigned, or the adapter would keep rendering the old list.
	 */
	private ArrayList<DDSchool> mSchools = new ArrayList<>();

	private SchoolAdapter mSchoolAdapter;

	/**
	 * Created lazily by SchoolAdapter.getFilter and then reused for every query.
	 */
	private SchoolNameFilter mSchoolNameFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null if the extra is absent; it is passed unchanged to both the fetch and the create
		// request.
		city = getIntent().getStringExtra("city");

		mSchoolAdapter = new SchoolAdapter(this, mSchools);
		mLV.setAdapter(mSchoolAdapter);
		getSchoolList();

		addListener();
	}

	private void getSchoolList() {
		mLoadingView.setVisibility(View.VISIBLE);
		mAddSchool.setVisibility(View.INVISIBLE);

		DDApiClient.getRestService(this).getSchoolsInCity(city, new Callback<ArrayList<DDSchool>>() {
			@Override
			public void success(ArrayList<DDSchool> ddSchools, Response response) {
				// The response list becomes the filter source, while its contents are copied into
				// mSchools so the adapter keeps its reference. Text already typed in the search
				// view is not reapplied here.
				mAllSchools = ddSchools;
				mSchools.clear();
				mSchools.addAll(mAllSchools);
				finishLoading();
				mSchoolAdapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError error) {
				DDUtils.showLoadFailedError(SelectSchoolActivity.this);
			}
		});

	}

	private void addListener() {
		mAddSchool.setOnClickListener(this);

		mSV.setOnQueryTextListener(
				new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String s) {
						return false;
					}

					@Override
					public boolean onQueryTextChange(String s) {
						// Filtering is asynchronous; the new rows reach mSchools later through
						// publishResults.
						mSchoolAdapter.getFilter().filter(s);
						return true;
					}
				}
		);

		mLV.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						DDSchool tempSchool = mSchools.get(i);
						String schoolName = tempSchool.name;
						int schoolId = 0;
						// The tapped row's id is looked up again by name, so when two visible
						// schools share a name the first one's id wins; e.g. rows "A" (id 3) and
						// "A" (id 7), tapping the second still returns 3.
						for (DDSchool tmp : mSchools) {
							if (tmp.name.equals(schoolName)) {
								schoolId = tmp.remoteId;
								break;
							}
						}

						Intent intent = new Intent();
						intent.putExtra("school", schoolName);
						intent.putExtra("schoolId", schoolId);
						SelectSchoolActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
		);
	}

	private void finishLoading() {
		if (mSchools.size() > 0) {
			ViewUtils.crossfade(mLV, mLoadingView);
		} else {
			ViewUtils.crossfade(mEmptyView, mLoadingView);
		}

		ViewUtils.crossfade(mAddSchool, null);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.add_School) {
			addSchool();
		}
	}

	private void addSchool() {
		final DDEditTextAlert alert = DDEditTextAlert.init(this);
		alert.setTitle("新增幼儿园")
				.setText("")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Trimmed first, so input of only spaces takes the empty branch.
						final String schoolName = alert.getText().trim();
						if (schoolName.length() > 0) {
							DDApiClient.createSchool(SelectSchoolActivity.this, schoolName, city)
									.setCallback(new FutureCallback<JsonObject>() {
										@Override
										public void onCompleted(Exception e, JsonObject jsonObject) {
											if (e == null && jsonObject != null) {

												int errno = DDApiClient.getResponseErrorCode(jsonObject);
												// -1: no error; 21: school already exists
												if (errno == -1) {
													Intent intent = new Intent();
													Log.i(TAG, jsonObject.get("name").getAsString());
													Log.i(TAG, jsonObject.get("id").getAsString());
													// The caller receives the name and id read from the
													// response object, not the typed text.
													intent.putExtra("school", jsonObject.get("name").getAsString());
													intent.putExtra("schoolId", jsonObject.get("id").getAsInt());
													SelectSchoolActivity.this.setResult(RESULT_OK, intent);
													finish();
												} else if (errno == 21) {
													Toast.makeText(SelectSchoolActivity.this, "幼儿园/机构已存在!", Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(SelectSchoolActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
												}
											} else {
												Toast.makeText(SelectSchoolActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
											}
										}
									});
						} else {
							new AlertDialog.Builder(SelectSchoolActivity.this)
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
		return "创建班级-学校列表";
	}


	/**
	 * Inner class: keeps its own reference to the activity's mSchools list and stores its filter
	 * in the activity's field.
	 */
	public class SchoolAdapter extends DDCommonAdapter<DDSchool> implements Filterable {

		private ArrayList<DDSchool> mSchools;

		public SchoolAdapter(Context context, ArrayList<DDSchool> datas) {
			super(context, datas, android.R.layout.simple_list_item_1);
			mSchools = datas;
		}

		@Override
		public void convert(ViewHolder helper, int position) {
			helper.setText(android.R.id.text1, mSchools.get(position).name);
		}

		@Override
		public Filter getFilter() {
			if (mSchoolNameFilter == null) {
				mSchoolNameFilter = new SchoolNameFilter();
			}
			return mSchoolNameFilter;
		}
	}


	/**
	 * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
	 * mSchools, which the adapter reads, is changed only in publishResults.
	 */
	public class SchoolNameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// An empty or null query returns mAllSchools itself rather than a copy.
			if (TextUtils.isEmpty(constraint)) {
				results.count = mAllSchools.size();
				results.values = mAllSchools;
			} else {
				ArrayList<DDSchool> tempSchools = new ArrayList<>();

				for (DDSchool school : mAllSchools) {
					// Case-insensitive substring match; e.g. query "ab" keeps both "Abc School"
					// and "Lab".
					if (school.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
						tempSchools.add(school);
					}
				}

				results.count = tempSchools.size();
				results.values = tempSchools;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Copied into mSchools instead of assigned; for an empty query results.values is
			// mAllSchools, and copying keeps the two lists separate objects.
			ArrayList<DDSchool> schools = (ArrayList<DDSchool>) results.values;
			mSchools.clear();
			mSchools.addAll(schools);
			mSchoolAdapter.notifyDataSetChanged();
		}
	}
}
