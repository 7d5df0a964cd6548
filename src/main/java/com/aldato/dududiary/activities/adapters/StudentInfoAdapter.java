/*
 * Lists students by name together with the name of their class, one reused row per student, over
 * an ArrayAdapter backed by the given list; row ids are the students' remote ids.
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

public class StudentInfoAdapter extends ArrayAdapter<DDStudent> {

    private ArrayList<DDStudent> students;
    private LayoutInflater inflater;

    private Context context;
    private int layoutId;

    public StudentInfoAdapter(Context context, ArrayList<DDStudent> students) {
        super(context, R.layout.item_student_info_view, students);

        this.context = context;
        this.students = students;
        this.layoutId = R.layout.item_student_info_view;
    }

    @Override
    public long getItemId(int position) {
        DDStudent student = getItem(position);
        // Server id rather than position, so a row id stays with its student.
        return student.remoteId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created on the first bind and reused for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        StudentInfoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new StudentInfoViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_student_name);
            holder.classInfoView = (TextView) convertView.findViewById(R.id.tv_class_info);

            convertView.setTag(holder);
        } else {
            holder = (StudentInfoViewHolder) convertView.getTag();
        }

        DDStudent student = students.get(position);

        holder.nameView.setText(student.fullName);
        // A student without a class record gets empty text, which also clears a class name left by
        // a recycled row.
        if (student.classRecord != null) {
            holder.classInfoView.setText(student.classRecord.name);
        } else {
            holder.classInfoView.setText("");
        }

        return convertView;
    }

    private class StudentInfoViewHolder {

        TextView nameView, classInfoView;

    }
}
