/*
 * Adapter for a teacher list that can end with an extra add-teacher cell. When showAddButton is
 * set, getCount reports one row more than there are teachers. Every position past the last teacher
 * has no teacher and the add view type, and getView fills it with the add icon, a label and a
 * shared click listener. Both row kinds come from the one layout passed in, kept apart in
 * recycling by the two view types.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.network.ImageUrls;

import java.util.List;

public class TeacherListAdapter extends ArrayAdapter {

    private static final String TAG = "StudentsAdapter";

    private static final int VIEW_TYPE_TEACHER = 0;
    private static final int VIEW_TYPE_ADD = 1;

    private final List<DDTeacher> teachers;
    private final Context context;
    private final int layoutId;

    private boolean showAddButton = false;

    public TeacherListAdapter(Context context, int textViewResourceId, List teachers) {
        super(context, textViewResourceId, teachers);
        this.teachers = teachers;

        this.context = context;
        this.layoutId = textViewResourceId;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add cell's position.
        return getTeacher(position);
    }

    public DDTeacher getTeacher(int position) {
        DDTeacher teacher = null;
        // A position past the end gives null instead of throwing; with an empty list, size - 1 is
        // -1, so every position gives null.
        if (position <= teachers.size() - 1) {
            teacher = (DDTeacher) teachers.get(position);
        }
        return teacher;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, so a recycled add cell is reused only for the add position, and a teacher row
        // only for teacher rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_ADD;
        // Uses the same test as getTeacher, so the add type and a null teacher always occur
        // together.
        if (position <= teachers.size() - 1) {
            type = VIEW_TYPE_TEACHER;
        }
        return type;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // With 3 teachers and the flag set, the count is 4, and position 3 is the add cell.
        return showAddButton ? count + 1 : count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DDTeacher teacher = getTeacher(position);

        TeacherViewHolder holder;
        final int itemViewType = getItemViewType(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new TeacherViewHolder();
            convertView = inflater.inflate(layoutId, null);

            holder.avatar = (ImageView) convertView.findViewById(R.id.teacher_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.teacher_name);

            convertView.setTag(holder);
        } else {
            holder = (TeacherViewHolder) convertView.getTag();
        }

        switch (itemViewType) {
            case VIEW_TYPE_TEACHER:
                // The teacher type means that getTeacher returned a non-null teacher for this
                // position.
                Picasso.with(context).load(ImageUrls.getFullUrl(teacher.avatarUrlSmall)).fit().into(holder.avatar);
                // Appends a bracketed suffix to the name of a class admin.
                String name = teacher.classAdmin ? teacher.fullName + "(班主任)" : teacher.fullName;
                holder.name.setText(name);
                break;
            case VIEW_TYPE_ADD:
                // The add cell's avatar gets the shared listener, which hands the clicked view to
                // onAddTeacherClick.
                holder.avatar.setOnClickListener(AddTeacherClickListener.getInstance());
                Picasso.with(context).load(R.drawable.btn_add_teacher).fit().into(holder.avatar);
                holder.name.setText("添加老师");
                break;
        }

        return convertView;
    }

    static void onAddTeacherClick(View view) {

    }

    public void setShowAddButton(boolean showAddButton) {
        // Only stores the flag; the row count changes the next time the list calls getCount, for
        // example after notifyDataSetChanged.
        this.showAddButton = showAddButton;
    }

    private class TeacherViewHolder {
        ImageView avatar;
        TextView name;
    }
}
