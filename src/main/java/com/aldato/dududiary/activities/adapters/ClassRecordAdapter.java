/*
 * Lists class records as rows showing a class name and an info line built from admin names and
 * student count. getView inflates item_classeslistview only when no recycled view is given,
 * caching its two text views in a ClassRecordHolder tagged on the row. On every call, recycled
 * rows included, it refills both views from the record at that position.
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

public class ClassRecordAdapter extends ArrayAdapter<DDClassRecord> {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<DDClassRecord> records;
    private int layoutRes;

    public ClassRecordAdapter(Context context, ArrayList<DDClassRecord> objs) {
        super(context, R.layout.item_classeslistview, objs);
        mContext = context;
        records = objs;
        layoutRes = R.layout.item_classeslistview;
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's remoteId as row id, so the id follows the record rather than its
        // position.
        return getItem(position).remoteId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassRecordHolder holder;
        // The inflater is obtained from the context on the first row and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, null);
            holder = new ClassRecordHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textView_className);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_class_info);
            convertView.setTag(holder);
        } else {
            holder = (ClassRecordHolder) convertView.getTag();
        }
        DDClassRecord current = records.get(position);
        holder.nameView.setText(current.name);
        String adminTeacherText = current.getAdminNames();
        // TextUtils.isEmpty treats null and "" alike, so both get the class_management_admin_empty
        // text before formatting with the student count.
        if (TextUtils.isEmpty(adminTeacherText)) {
            adminTeacherText = mContext.getString(R.string.class_management_admin_empty);
        }
        int studentsCount = current.studentsCount;
        String classInfoText = mContext.getString(R.string.class_management_item_info, adminTeacherText, studentsCount);
        holder.infoView.setText(classInfoText);

        return convertView;
    }

    private class ClassRecordHolder {
        TextView nameView;
        TextView infoView;
    }
}
