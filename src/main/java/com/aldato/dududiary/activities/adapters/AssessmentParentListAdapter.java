/*
 * Lists a parent's students in a RecyclerView as name-and-avatar rows. Each row reports its
 * position to an OnItemClickListener when tapped.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDStudent;

import java.util.ArrayList;

public class AssessmentParentListAdapter extends  RecyclerView.Adapter{

    private ArrayList<DDStudent> students;
    private Context context;
    private OnItemClickListener itemClickListener;


    public interface OnItemClickListener {
        public void onItemClick(View view, final int position);
    }

    public AssessmentParentListAdapter(Context context){
        this.context = context;
    }

    /**
     * Notifies the adapter, so a new list redraws right away.
     */
    public void setStudents(ArrayList<DDStudent> students){
        this.students = students;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.assessment_children_list_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The position is captured as final for the click handler, which then reports the position
        // the row had when it was bound.
        final int position = i;
        DDStudent student = students.get(position);

        holder.name.setText(student.fullName);
        Picasso.with(context)
                .load(student.getAvatarUrlSmall())
                .into(holder.avatar);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives the
                // click.
                itemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, before setStudents is called, shows no rows.
        return students != null? students.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_container)
        LinearLayout itemContainer;

        @Bind(R.id.avatar)
        ImageView avatar;

        @Bind(R.id.name)
        TextView name;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(ViewHolder.this, view);
        }
    }

    public void setItemClickListener(OnItemClickListener clickListener){
        itemClickListener = clickListener;
    }
}
