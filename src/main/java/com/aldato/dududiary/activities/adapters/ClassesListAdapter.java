/*
 * ArrayAdapter over class records whose rows show the class name and an info line built from the
 * admin names and the student count. Item ids are the records' remoteId rather than their list
 * position.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassRecord;

import java.util.ArrayList;

public class ClassesListAdapter extends ArrayAdapter<DDClassRecord> {
	private Context mContext;
	private int mResource;
	private LayoutInflater inflater;

	private ArrayList<DDClassRecord> mClasses;
	

	public ClassesListAdapter(Context context, ArrayList<DDClassRecord> classes) {
		super(context, R.layout.item_classeslistview, classes);
		mContext = context;

		this.mClasses = classes;
		mResource = R.layout.item_classeslistview;
	}

	/**
	 * Reports the class's remoteId, so any list callback given an item id receives the remote id,
	 * not the row position.
	 */
	public long getItemId(int pos) {
		DDClassRecord ddClass = getItem(pos);
		return ddClass.remoteId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; both text views are cached in its
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(mResource, null);

			holder = new ViewHolder();

			holder.classNameTextView = (TextView) convertView
					.findViewById(R.id.textView_className);

			holder.classInfoView = (TextView) convertView.findViewById(R.id.tv_class_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// mClasses is the same list object handed to the superclass, so this matches
		// getItem(position).
		DDClassRecord ddClass = mClasses.get(position);
		holder.classNameTextView.setText(ddClass.name);
		
		String admins = ddClass.getAdminNames();
		// A null or empty admin string is replaced by a placeholder resource before formatting.
		if (TextUtils.isEmpty(admins)) admins = mContext.getString(R.string.class_management_admin_empty);
		int studentCount = ddClass.studentsCount;
		// The format resource takes the admin text and then the student count as its two
		// arguments.
		holder.classInfoView.setText(mContext.getString(R.string.class_management_item_info, admins, studentCount));

		return convertView;
	}

	private class ViewHolder {
		TextView classNameTextView;
		TextView classInfoView;
	}
}
