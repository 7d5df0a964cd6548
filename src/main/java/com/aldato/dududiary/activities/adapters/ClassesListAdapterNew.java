/*
 * ArrayAdapter over class records. Each row shows the class name and an info line of admin names
 * and student count, plus invite, manage and enter buttons. Each button starts its activity with
 * the row's record under "extras_key_class". The listeners are created once per inflated row and
 * read the record from the button's tag, which every bind refreshes, so reused rows open the right
 * class. Demo classes get no invite button, and the context must be an Activity for the enter
 * transition.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ClassInviteActivity;
import com.aldato.dududiary.activities.DashboardActivity;
import com.aldato.dududiary.activities.teacher.ClassManagementActivity;
import com.aldato.dududiary.models.DDClassRecord;

import java.util.ArrayList;

public class ClassesListAdapterNew extends ArrayAdapter<DDClassRecord> {
	private Context mContext;
	private int mResource;
	private LayoutInflater inflater;

	private ArrayList<DDClassRecord> mClasses;
    /**
     * The record of the row being bound, replaced on every getView call.
     */
    private DDClassRecord mClass;
	

	public ClassesListAdapterNew(Context context, ArrayList<DDClassRecord> classes) {
		super(context, R.layout.item_classeslistview_new, classes);
		mContext = context;

		this.mClasses = classes;
		mResource = R.layout.item_classeslistview_new;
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

        mClass = mClasses.get(position);

		if (inflater == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		ViewHolder holder;
		// Listeners are attached only when a row is inflated; on reuse they stay in place and pick
		// up the new record from the tags set below.
		if (convertView == null) {
			convertView = inflater.inflate(mResource, null);

			holder = new ViewHolder();

			holder.classNameTextView = (TextView) convertView
					.findViewById(R.id.textView_className);

			holder.classInfoView = (TextView) convertView.findViewById(R.id.tv_class_info);

            holder.inviteButton = (Button) convertView.findViewById(R.id.invite_button);

            holder.manageClassButton = (Button)convertView.findViewById(R.id.manage_button);

            holder.enterClassButton = (Button)convertView.findViewById(R.id.enter_button);

            holder.inviteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ClassInviteActivity.class);
                    // The record comes from the button's tag rather than a captured position,
                    // because the row may since have been rebound to another class.
                    intent.putExtra("extras_key_class", (DDClassRecord) view.getTag());
                    mContext.startActivity(intent);
                }
            });

            holder.manageClassButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ClassManagementActivity.class);
                    intent.putExtra("extras_key_class", (DDClassRecord)view.getTag());
                    mContext.startActivity(intent);
                }
            });

            holder.enterClassButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DashboardActivity.class);
                    intent.putExtra("extras_key_class", (DDClassRecord)view.getTag());
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.hold, R.anim.slide_down);
                }
            });

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // A demo class hides and disables the invite button; the else branch restores it for
        // non-demo classes.
        if(mClass.isDemo){
            holder.inviteButton.setEnabled(false);
            holder.inviteButton.setVisibility(View.GONE);
        } else {
            // recycled rows may have had the button hidden for a demo class
            holder.inviteButton.setEnabled(true);
            holder.inviteButton.setVisibility(View.VISIBLE);
        }

        // All three tags are reset on every bind; the click listeners rely on them to know which
        // class they act for.
        holder.inviteButton.setTag(mClasses.get(position));
        holder.manageClassButton.setTag(mClasses.get(position));
        holder.enterClassButton.setTag(mClasses.get(position));

		// The same record as mClass, fetched again from the list.
		DDClassRecord ddClass = mClasses.get(position);
		holder.classNameTextView.setText(ddClass.name);
		
		String admins = ddClass.getAdminNames();
		// A null or empty admin string is replaced by a placeholder resource; the format then
		// takes the admin text and the student count.
		if (TextUtils.isEmpty(admins)) admins = mContext.getString(R.string.class_management_admin_empty);
		int studentCount = ddClass.studentsCount;
		holder.classInfoView.setText(mContext.getString(R.string.class_management_item_info, admins, studentCount));

		return convertView;
	}

	private class ViewHolder {
		TextView classNameTextView;
		TextView classInfoView;
        Button enterClassButton;
        Button manageClassButton;
        Button inviteButton;
	}
}
