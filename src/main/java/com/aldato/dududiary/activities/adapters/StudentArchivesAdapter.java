/*
 * Shows one row per student with name, avatar and the number of recent positive points from
 * parents and teachers together, backed by an ArrayAdapter over the given list. Row ids come from
 * each student's remote id, and rows are reused through a holder kept in the view tag.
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
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

public class StudentArchivesAdapter extends ArrayAdapter<DDStudent> {

    private ArrayList<DDStudent> students;
    private LayoutInflater inflater;

    private Context context;
    private int layoutId;

    /**
     * The same list goes to ArrayAdapter and to this class; getView reads it directly by position
     * while getItemId reads through ArrayAdapter.
     */
    public StudentArchivesAdapter(Context context, ArrayList<DDStudent> students) {
        super(context, R.layout.item_sutdent_archives_view, students);

        this.context = context;
        this.students = students;
        this.layoutId = R.layout.item_sutdent_archives_view;
    }

    @Override
    public long getItemId(int position) {
        DDStudent student = getItem(position);
        // Ids are server ids, so a row id stays with its student when positions change.
        return student.remoteId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Built on the first bind and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ArchivesViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new ArchivesViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_student_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.student_avatar);
            holder.pointCountView = (TextView) convertView.findViewById(R.id.tv_pointrecord_cnt);

            convertView.setTag(holder);
        } else {
            holder = (ArchivesViewHolder) convertView.getTag();
        }

        DDStudent student = students.get(position);

        holder.nameView.setText(student.fullName);
        // Parent and teacher positive points are summed: 3 and 4 show as 7.
        int pointCount = student.recentPosPointsByParent + student.recentPosPointsByTeacher;
        holder.pointCountView.setText("本月贴纸数: " + pointCount);
        DDUtils.loadAvatar(context, student.gender, student.avatarUrlSmall, holder.avatarView);

        // When a small avatar URL exists, Picasso also loads its full URL, scaled to fit the
        // avatar view.
        if (student.avatarUrlSmall != null) {
            Picasso.with(context)
                    .load(ImageUrls.getFullUrl(student.avatarUrlSmall))
                    .fit()
                    .into(holder.avatarView);
        }

        return convertView;
    }

    private class ArchivesViewHolder {

        TextView nameView, pointCountView;
        ImageView avatarView;

    }
}
