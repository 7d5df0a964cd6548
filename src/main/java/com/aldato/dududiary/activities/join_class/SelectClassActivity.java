/*
 * Lists the classes of one school, fetched from the server, and lets the user narrow them by a
 * substring of the class name. The school id, region, school name and optional student arrive as
 * intent extras. loadClasses stores the server list in classRecords, and filterClasses copies
 * matching records into filteredRecords, the same list the adapter reads, so notifyDataSetChanged
 * is enough to refresh. classQuery holds the latest search text: the adapter uses it to colour the
 * match, and openCreateClass passes it on as a suggested class name. Tapping a class opens
 * ClassInfoConfirmationActivity. Non-parents can instead open CreateNewClassActivity from the menu
 * or from a button that appears when nothing matches.
 */
package com.aldato.dududiary.activities.join_class;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDClassRecords;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectClassActivity extends DDPopupActivity implements View.OnClickListener {
	/**
	 * Package-visible so the generated binder can assign them.
	 */
	@Bind(R.id.class_searchview) SearchView mSV;
	@Bind(R.id.class_listview) ListView mLV;
	@Bind(R.id.loading_spinner) ProgressBar mLoadingView;
	@Bind(R.id.empty) TextView mEmptyView;
	@Bind(R.id.add_class) Button mAddClass;
	@Bind(R.id.add_class_container) LinearLayout mAddClassContainer;

	private ArrayList<DDClassRecord> classRecords = new ArrayList<>();
	/**
	 * Mutated in place and never reassigned, because the adapter keeps this exact list.
	 */
	private ArrayList<DDClassRecord> filteredRecords = new ArrayList<>();
	private ClassRecordAdapter classAdapter;

	private String region;
	private String schoolName;
	private int schoolId;
	/**
	 * Null until the search text first changes.
	 */
	private String classQuery;
	private DDStudent student;
	private boolean isParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent.
		schoolId = intent.getIntExtra("schoolId", 0);
		region = intent.getStringExtra("extras_key_region");
		schoolName = intent.getStringExtra("extras_key_school_name");
		student = (DDStudent) intent.getSerializableExtra("extras_key_student");
		// Governs student forwarding, the add-class button and the options menu.
		isParent = DDUserProfile.getCurrentUserProfile(this).isParent();

		// Created before any data arrives, so the list starts empty.
		classAdapter = new ClassRecordAdapter(this, filteredRecords);
		mLV.setAdapter(classAdapter);

		loadClasses();
		bindListeners();
	}

	private void loadClasses() {
		mLoadingView.setVisibility(View.VISIBLE);
		ApiClient.getService(this).getSchoolClasses(schoolId, new Callback<DDClassRecords>() {
			@Override
			public void success(DDClassRecords classRecords, Response response) {
				onClassesLoaded(classRecords, response);
			}

			@Override
			public void failure(RetrofitError error) {
				DDUtils.showLoadFailedError(SelectClassActivity.this);
			}

			public void onClassesLoaded(DDClassRecords classRecords, Response response) {
				// Replaces the list reference with the server's records; filtering with an empty
				// query then copies all of them into filteredRecords.
				SelectClassActivity.this.classRecords = classRecords.classes;
				updateListVisibility();
				filterClasses("");
			}
		});
	}

	private void bindListeners() {
		mAddClass.setOnClickListener(this);

		mSV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newQuery) {
				classQuery = newQuery;
				filterClasses(newQuery);
				return true;
			}
		});

		mLV.setOnItemClickListener(SelectClassItemClickListener.createListener(this));
	}

	/**
	 * position indexes filteredRecords, which holds the rows currently shown.
	 */
	final void onClassItemClick(AdapterView parent, View view, int position, long id) {
		DDClassRecord classRecord = filteredRecords.get(position);
		int classId = classRecord.remoteId;
		Intent intent = new Intent();
		intent.setClass(this, ClassInfoConfirmationActivity.class);
		intent.putExtra("extras_key_class", classRecord);
		// A student is forwarded only for a parent who came in with one.
		if (isParent && student != null) {
			intent.putExtra("extras_key_student", student);
		}
		startActivity(intent);
		// Finishing removes this picker, so going back skips it.
		finish();
	}

	private void filterClasses(String query) {
		filteredRecords.clear();
		for (DDClassRecord classRecord : classRecords) {
			if (query == null || query.length() == 0) {
				filteredRecords.add(classRecord);
				continue;
			}
			// contains is case-sensitive.
			if (classRecord.name.contains(query)) {
				filteredRecords.add(classRecord);
			}
		}
		// Example: a teacher types text that matches no class name, the size is 0, and the
		// create-class container shows; a parent never sees it.
		mAddClassContainer.setVisibility(filteredRecords.size() == 0 && !isParent ? View.VISIBLE : View.GONE);
		classAdapter.notifyDataSetChanged();
	}

	private void updateListVisibility() {
		// Checks the unfiltered list, so a search with no matches keeps the list view rather than
		// the empty view.
		if (classRecords.size() > 0) {
			ViewUtils.crossfade(mLV, mLoadingView);
		} else {
			ViewUtils.crossfade(mEmptyView, mLoadingView);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.add_class) {
			openCreateClass();
		}
	}

	private void openCreateClass() {
		Intent intent = new Intent();
		intent.putExtra("extras_key_school_id", schoolId);
		intent.putExtra("extras_key_region", region);
		intent.putExtra("extras_key_school_name", schoolName);
		// Prefills the class name with the search text, which may be null if nothing was typed.
		intent.putExtra("extras_key_class_name", classQuery);
		intent.setClass(this, CreateNewClassActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The create-class menu follows the same non-parent rule as the button.
		if (!isParent) {
			getMenuInflater().inflate(R.menu.menu_select_class, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.create_class) {
			openCreateClass();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getPageName() {
		return "创建班级-班级列表";
	}

	/**
	 * Holds the same list object as filteredRecords, so records.get always reads the current
	 * filter result.
	 */
	public class ClassRecordAdapter extends ArrayAdapter<DDClassRecord> {
		private LayoutInflater inflater;
		private Context context;
		private int layoutRes;
		private ArrayList<DDClassRecord> records;

		public ClassRecordAdapter(Context context, ArrayList<DDClassRecord> records) {
			super(context, R.layout.select_class_list_item, records);
			this.context = context;
			this.records = records;
			this.layoutRes = R.layout.select_class_list_item;
		}

		@Override
		public long getItemId(int position) {
			DDClassRecord record = getItem(position);
			// Row ids are the server-side remoteId.
			return record.remoteId;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(layoutRes, null);

				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.class_name);
				holder.infoView = (TextView) view.findViewById(R.id.class_info);
				holder.adminView = (TextView) view.findViewById(R.id.class_admin);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The holder caches the three text views so recycled rows skip findViewById.
			DDClassRecord record = records.get(position);

			// 查询管理员列表
			String admin = record.getAdminNames();
			// Falls back to a fixed string when the class has no admin names.
			if (TextUtils.isEmpty(admin)) {
				admin = context.getString(R.string.class_management_admin_empty);
			}

			// 给搜索关键字标色
			if (!TextUtils.isEmpty(classQuery)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(record.name);
				int red = Color.parseColor("#D0021B");
				// Only the first occurrence is coloured: for "Class 2-2" and query "2", start is 6
				// and the span covers 6 to 7, leaving the second "2" plain.
				int start = record.name.indexOf(classQuery);
				if (start != -1) {
					builder.setSpan(new ForegroundColorSpan(red), start, start + classQuery.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				holder.nameView.setText(builder);
			} else {
				holder.nameView.setText(record.name);
			}

			StringBuilder sb = new StringBuilder();
			// The grade name is followed by a space so the year range reads separately.
			if (record.getGradeName() != null) {
				sb.append(record.getGradeName()).append(' ');
			}
			// The year range appears only when both years are non-zero, as start, a hyphen, end,
			// then the suffix.
			if (record.startYear != 0 && record.endYear != 0) {
				sb.append(record.startYear)
					.append('-')
					.append(record.endYear)
					.append("学年");
			}

			holder.infoView.setText(sb.toString());
			holder.adminView.setText(admin);

			return view;
		}

		private class ViewHolder {
			TextView nameView;
			TextView infoView;
			TextView adminView;
		}
	}
}
