/*
 * Shows class records as rows with a name, a summary line and three buttons that open the invite,
 * class info and dashboard screens. getView inflates and wires a row only when no recycled view is
 * given, keeping its views in an ActionHolder tagged on the row. On every call it retags the
 * buttons with the record at that position. The listeners, created once per row, read the record
 * from the clicked button's tag and pass it under "extras_key_class". The invite button is hidden
 * for demo records.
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
import com.aldato.dududiary.activities.ShowClassInfoActivity;
import com.aldato.dududiary.models.DDClassRecord;

import java.util.ArrayList;

public class ClassRecordActionAdapter extends ArrayAdapter<DDClassRecord> {
    /**
     * Used for inflation, strings and starting activities; the enter button casts it to Activity,
     * so callers must pass an Activity.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This is the same list handed to the superclass, so getView's direct reads and getItem see
     * the same records.
     */
    private ArrayList<DDClassRecord> records;
    private int layoutRes;
    private DDClassRecord current;

    public ClassRecordActionAdapter(Context context, ArrayList<DDClassRecord> objs) {
        super(context, R.layout.item_classeslistview_new, objs);
        mContext = context;
        records = objs;
        layoutRes = R.layout.item_classeslistview_new;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the record's remoteId, so an id stays with its record whatever its position.
        return getItem(position).remoteId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        current = records.get(position);
        ActionHolder holder;
        // The inflater is fetched lazily on the first getView call and then reused.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, null);
            holder = new ActionHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textView_className);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_class_info);
            holder.inviteButton = (Button) convertView.findViewById(R.id.invite_button);
            holder.manageButton = (Button) convertView.findViewById(R.id.manage_button);
            holder.enterButton = (Button) convertView.findViewById(R.id.enter_button);

            // The listener does not capture position, because a recycled row later shows another
            // record; it reads whichever record is currently stored in the button's tag.
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goInvite = new Intent();
                    goInvite.setClass(mContext, ClassInviteActivity.class);
                    goInvite.putExtra("extras_key_class", (DDClassRecord) view.getTag());
                    mContext.startActivity(goInvite);
                }
            });


            holder.manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent goManage = new Intent();
                    goManage.setClass(mContext, ShowClassInfoActivity.class);
                    goManage.putExtra("extras_key_class", (DDClassRecord) view.getTag());
                    mContext.startActivity(goManage);
                }
            });


            holder.enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent goHome = new Intent();
                    goHome.setClass(mContext, DashboardActivity.class);
                    goHome.putExtra("extras_key_class", (DDClassRecord) view.getTag());
                    mContext.startActivity(goHome);
                    ((Activity) mContext).overridePendingTransition(R.anim.hold,
                            R.anim.slide_down);
                }
            });


            convertView.setTag(holder);


        } else {
            holder = (ActionHolder) convertView.getTag();
        }


        // Both branches set enabled state and visibility, because a recycled row may still carry
        // the other state from the record it showed before.
        if (current.isDemo) {
            holder.inviteButton.setEnabled(false);
            holder.inviteButton.setVisibility(View.GONE);
        } else {
            holder.inviteButton.setEnabled(true);
            holder.inviteButton.setVisibility(View.VISIBLE);
        }

        // Refreshing the tags on each bind is what makes the once-created listeners act on the
        // record now shown in the row.
        holder.inviteButton.setTag(records.get(position));
        holder.manageButton.setTag(records.get(position));
        holder.enterButton.setTag(records.get(position));
        DDClassRecord current = records.get(position);
        holder.nameView.setText(current.name);
        String adminTeacherText = current.getAdminNames();
        // A null or empty admin-names string is replaced by class_management_admin_empty. The text
        // and the student count then fill class_management_item_info, for example the fallback
        // text and 12 for a class with no admins and 12 students.
        if (TextUtils.isEmpty(adminTeacherText)) {
            adminTeacherText = mContext.getString(R.string.class_management_admin_empty);
        }
        int studentsCount = current.studentsCount;
        String classInfoText = mContext.getString(R.string.class_management_item_info, adminTeacherText, studentsCount);
        holder.infoView.setText(classInfoText);

        return convertView;
    }

    private class ActionHolder {
        TextView nameView;
        TextView infoView;
        Button inviteButton;
        Button manageButton;
        Button enterButton;
    }

}
