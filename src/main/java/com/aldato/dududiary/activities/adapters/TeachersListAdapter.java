/*
 * Shows teachers as rows of avatar and name, reusing row views through a ViewHolder kept in each
 * view's tag. Each avatar is fetched with Picasso from the teacher's small avatar URL, after the
 * URL is passed through DDURIUtils.encodedQuery.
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
import com.aldato.dududiary.network.DDURIUtils;

import java.util.List;

public class TeachersListAdapter extends ArrayAdapter<DDTeacher> {
    private final static String TAG = StudentsAdapter.class.getSimpleName();
    private final List<DDTeacher> teachers;
    private final Context mContext;
    private final int mResourceId;

    private class ViewHolder {
        ImageView avatarView;
        TextView nameView;
    }


    /**
     * The list passed in goes to the superclass, which serves getItem and the item count from it.
     */
    public TeachersListAdapter(Context context, List<DDTeacher> students) {
        super(context, R.layout.item_list_teacher, students);
        this.teachers = students;
        mContext = context;
        mResourceId = R.layout.item_list_teacher;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DDTeacher teacher = getItem(position);

        final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        View viewToUse;

        if (convertView == null) {
            holder = new ViewHolder();
            viewToUse = mInflater.inflate(mResourceId, null);

            holder.avatarView = (ImageView) viewToUse.findViewById(R.id.teacher_avatar);
            holder.nameView = (TextView) viewToUse.findViewById(R.id.teacher_name);
            viewToUse.setTag(holder);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }

        // fit() scales the image to the ImageView's measured size, so the load waits until the
        // view is laid out. Picasso ties each request to its target view, so a new load on a
        // recycled row replaces the row's earlier one.
        Picasso.with(mContext).load(DDURIUtils.encodedQuery(teacher.avatarUrlSmall)).fit().into(holder.avatarView);
        holder.nameView.setText(teacher.fullName);

        return viewToUse;
    }
}
