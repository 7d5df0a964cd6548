/*
 * Lists students by name, each with the name of their class. Rows use one fixed layout and keep a
 * ViewHolder in each view's tag. Each item's id is the student's remote id, not its position.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDStudent;

import java.util.ArrayList;

public class StudentsListManagementAdapter extends ArrayAdapter<DDStudent> {

    private ArrayList<DDStudent> mStudents;
    private Context mContext;
    private int mResource;
    /**
     * The inflater is fetched on the first getView call and kept for later calls.
     */
    private LayoutInflater inflater;

    private class ViewHolder {
        TextView studentNameView;
        TextView classNameView;
    }

    public StudentsListManagementAdapter(Context context, ArrayList<DDStudent> students) {
        super(context, R.layout.item_student_info_view, students);

        mContext = context;
        mStudents = students;
        mResource = R.layout.item_student_info_view;
    }

    @Override
    public long getItemId(int position) {
        DDStudent stu = getItem(position);
        // Because ids come from remoteId, an item keeps its id when its position changes.
        return stu.remoteId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(inflater == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(mResource, null);

            holder = new ViewHolder();
            holder.studentNameView = (TextView) convertView.findViewById(R.id.tv_student_name);
            holder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_info);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This reads mStudents, the same list handed to the superclass, so it matches what getItem
        // returns.
        DDStudent stu = mStudents.get(position);
        holder.studentNameView.setText(stu.fullName);

        // A student with no class record gets empty text, which also clears a class name left on a
        // recycled row.
        if(stu.classRecord != null) {
            holder.classNameView.setText(stu.classRecord.name);
        } else {
            holder.classNameView.setText("");
        }

        return convertView;
    }
}
