/*
 * Backs a list of student name strings; each row shows a name and a delete button. The list is
 * kept by reference, so getCount and getView read its current contents on every call. Deletion is
 * handed to the hosting TeacherAddStudentsActivity through removeName, and the adapter itself does
 * not change the list.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.teacher.TeacherAddStudentsActivity;

import java.util.List;

public class StudentListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> students;

    public StudentListAdapter(Context context, List<String> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int i) {
        return students.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The inflater is looked up once, for the first row, and reused afterwards.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        StudentViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_add_student_item, null);

            holder = new StudentViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.student_name);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_button);

            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
        }

        // Captured as final so the click listener removes the name this row had at bind time. A
        // new listener replaces the old one on every getView, so a recycled view deletes its
        // current name.
        final String student = students.get(i);

        holder.nameText.setText(student);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing unless the adapter was created with a
                // TeacherAddStudentsActivity as its context.
                if (context instanceof TeacherAddStudentsActivity) {
                    ((TeacherAddStudentsActivity) context).removeName(student);
                }
            }
        });

        return convertView;
    }

    private class StudentViewHolder {
        TextView nameText;
        Button deleteButton;
    }
}
