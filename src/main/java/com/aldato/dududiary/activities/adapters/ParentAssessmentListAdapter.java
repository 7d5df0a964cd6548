/*
 * Feeds a RecyclerView with evaluation tasks, one card per task, showing the title, the creator,
 * the unfinished count, a done mark and a deadline hint. Callers build the adapter with a Context
 * and a role string, then pass the list to setTasks, which stores the reference and redraws
 * everything; until then the item count is zero. Each bind attaches a click listener built from
 * the adapter and the position. Clicks reach the registered OnItemClickListener through
 * dispatchItemClick, so setListener must be called before the first click.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDEvaluationTask;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ParentAssessmentListAdapter extends RecyclerView.Adapter<ParentAssessmentListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<DDEvaluationTask> tasks;

    /**
     * Compared against "parent": that role hides the unfinished count and picks the parent version
     * of the finished mark.
     */
    private String role;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ParentAssessmentListAdapter(Context context, String role) {
        this.context = context;
        this.role = role;
    }

    public void setTasks(ArrayList<DDEvaluationTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null entry skips every content field; only the background and the click listener below
        // are applied.
        DDEvaluationTask task = tasks.get(position);

        if (task != null) {
            holder.taskTitle.setText(task.title);

            holder.taskCreator.setText(String.format("发起人: %s老师", task.author.fullName));
            // The unfinished count shows only when it is above zero and the viewer is not a
            // parent. INVISIBLE keeps its space in the layout.
            holder.taskProgress.setVisibility(task.unfinishCount > 0 && !"parent".equals(role)? View.VISIBLE : View.INVISIBLE);
            holder.taskProgress.setText(String.format("%d人未完成", task.unfinishCount));
            holder.finishedMark.setImageResource( role.equals("parent") ? R.drawable.finished_mark : R.drawable.teacher_finished_mark);
            holder.finishedMark.setVisibility(task.isDone ? View.VISIBLE : View.GONE);

            // Done tasks hide the deadline hint but keep its space; open tasks get a hint computed
            // from remindDate.
            if (!task.isDone) {
                holder.taskDeadline.setVisibility(View.VISIBLE);
                updateDeadline(holder, task);
            } else {
                holder.taskDeadline.setVisibility(View.INVISIBLE);
            }

        }

        // Backgrounds alternate by position: positions 0, 2 and 4 use the odd drawable, and
        // positions 1 and 3 use the even one.
        holder.taskFrame.setBackgroundResource( position % 2 == 0? R.drawable.item_notification_bg_odd: R.drawable.item_notification_bg_even);
        holder.itemContainer.setOnClickListener(AssessmentClickListener.create(this, position));
    }

    /**
     * Package-private so that a listener class in this package can route clicks here. It calls the
     * listener without a null check.
     */
    void dispatchItemClick(int position, View view) {
        listener.onItemClick(view, position);
    }

    /**
     * Counts whole days from now until remindDate with Joda's Days.daysBetween, which drops any
     * partial day. A reminder at or before now shows the urgent text in orange. A later one shows
     * the day count in grey, so a reminder 36 hours away reads 1 day and one 20 hours away reads 0
     * days.
     */
    private void updateDeadline(ViewHolder holder, DDEvaluationTask task) {
        DateTime today = new DateTime();
        DateTime createDate = new DateTime(task.remindDate);

        int days = Days.daysBetween(today, createDate).getDays();

        if (createDate.isBefore(today) || createDate.isEqual(today)) {

            holder.taskDeadline.setText("请尽快完成");
            holder.taskDeadline.setTextColor(context.getResources().getColor(R.color.new_home_orange));
        } else {

            holder.taskDeadline.setText(String.format("请于%d天内完成", days));
            holder.taskDeadline.setTextColor(context.getResources().getColor(R.color.text_light_grey));
        }
    }
    @Override
    public int getItemCount() {
        return tasks != null? tasks.size(): 0;
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.task_title)
        TextView taskTitle;
        @Bind(R.id.task_progress)
        TextView taskProgress;
        @Bind(R.id.task_deadline)
        TextView taskDeadline;
        @Bind(R.id.task_creator)
        TextView taskCreator;
        @Bind(R.id.unread_indicator)
        View unreadIndicator;
        @Bind(R.id.task_frame)
        LinearLayout taskFrame;
        @Bind(R.id.finished_mark)
        ImageView finishedMark;
        @Bind(R.id.item_container)
        FrameLayout itemContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
