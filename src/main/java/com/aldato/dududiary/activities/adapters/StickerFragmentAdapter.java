/*
 * Lays out a ListView of sticker records in two sections: a teacher header, the teacher rows, a
 * parent header, then the parent rows. Every position is worked out from the sizes of the two
 * lists, so getCount, getItem and the header checks must all agree on that layout. With T teacher
 * records, the parent header sits at position T + 1. getView builds or reuses a header or row view
 * by type. Headers also draw the whole section's stickers through SummaryStickersContainer, or
 * show a blank tip when the section is empty.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPointRecord;
import com.aldato.dududiary.views.SummaryStickersContainer;

import java.util.ArrayList;

public class StickerFragmentAdapter extends BaseAdapter {

    private String TAG = StickerFragmentAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Both lists are stored by reference, and every position is computed from their current sizes,
     * so a change to either list shows up once the list view reads the count again.
     */
    private ArrayList<DDPointRecord> mTeacherPoints; // 老师贴贴纸记录
    private ArrayList<DDPointRecord> mParentPoints; // 家长贴贴纸记录

    /**
     * Per instance. It is created from this adapter's context the first time it draws a view.
     */
    private LayoutInflater sInflater = null;  // Cache the LayoutInflate to avoid
    // asking for a new one each time.

    private static final int ITEM_TYPE_ROW = 0;
    /**
     * These are the values getItemViewType returns, and they must stay between 0 and
     * getViewTypeCount() - 1.
     */
    private static final int ITEM_TYPE_HEADER = 1;

    public StickerFragmentAdapter(Activity context, ArrayList<DDPointRecord> teacherPoints,
                                  ArrayList<DDPointRecord> parentPoints) {
        mContext = context;
        mTeacherPoints = teacherPoints;
        mParentPoints = parentPoints;
    }

    @Override
    public int getCount() {
        // The extra 2 holds the two section headers, so with both lists empty the count is 2 and
        // only the headers show.
        return mTeacherPoints.size() + mParentPoints.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // A header position has no record behind it and gives null.
        if(isHeaderView(position)) {
          return null;
        } else {
            // Example with 3 teacher and 2 parent records: positions 1 to 3 map to teacher indices
            // 0 to 2, the parent header is at 4, and positions 5 and 6 map to parent indices 0 and
            // 1 through position - 3 - 2.
            if( position <= mTeacherPoints.size() ) {
                return mTeacherPoints.get(position - 1);
            } else {
                return mParentPoints.get(position - mTeacherPoints.size() - 2);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a slot, not a record.
        return position;
    }

    private class ViewHolder {
        int viewType;

        TextView mPointDate;
        TextView mPointContent;
        TextView mPointComment;
        TextView posOrNeg;

        TextView stickersTitleView;
        TextView blankViewTips;
        SummaryStickersContainer stickersContainer;
        View mBlankView;
    }

    private boolean isTeacherPointsHeader(int pos) {
        return pos == 0;
    }

    /**
     * With an empty teacher list this is position 1, right after the teacher header.
     */
    private boolean isParentPointsHeader(int pos) {
        return pos == (mTeacherPoints.size() + 1);
    }

    private boolean isHeaderView(int pos) {
        return isParentPointsHeader(pos) || isTeacherPointsHeader(pos);
    }

    @Override
    public final int getItemViewType(int position) {
        return isHeaderView(position) ? ITEM_TYPE_HEADER : ITEM_TYPE_ROW;
    }

    @Override
    public int getViewTypeCount() {
        // Allocate two types of recycled views
        return 2;
    }

    @Override
    public boolean isEnabled(int pos) {
        // Only record rows are enabled, so headers can't be clicked or selected.
        return !isHeaderView(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(sInflater == null) {
            // Optimize the UI with a cached LayoutInflater
            sInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        boolean shouldCreateNewView;
        final boolean isHeader = isHeaderView(position);

        // Build a List of the Views to use to display the grouped items
        if (isHeader) {
            // See if you can reuse a View with matching type
            shouldCreateNewView = !(convertView != null && ((ViewHolder) convertView.getTag()).viewType == ITEM_TYPE_HEADER);

            // A convertView is reused only when its holder tag says it was built for the same
            // type, so a header holder is never read for row fields or the other way round.
            if(shouldCreateNewView) {
                holder = new ViewHolder();
                convertView = getNewHeaderView(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } else {
            // See if you can reuse a View with matching type
            shouldCreateNewView = !(convertView != null && ((ViewHolder) convertView.getTag()).viewType == ITEM_TYPE_ROW);

            if(shouldCreateNewView) {
                holder = new ViewHolder();
                convertView = getNewRecordView(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        // Each bind sets the visibility of both the blank view and the container, because a
        // recycled header may come from the other section in the opposite state.
        if (isHeader) {

            if (isTeacherPointsHeader(position)) {
                holder.stickersTitleView.setText(mContext.getString(R.string.teacher_stickers_title));

                // An empty section shows the blank view with its tip and hides the sticker
                // container.
                if (mTeacherPoints.size() == 0) {
                    holder.mBlankView.setVisibility(View.VISIBLE);
                    holder.stickersContainer.setVisibility(View.GONE);
                    holder.blankViewTips.setText(mContext.getString(R.string.no_teacher_stickers));
                } else {
                    holder.mBlankView.setVisibility(View.GONE);
                    holder.stickersContainer.setVisibility(View.VISIBLE);
                    // The container gets the whole teacher list, so the header shows all of the
                    // section's stickers while the rows below list them one by one.
                    holder.stickersContainer.setStickers(mContext, mTeacherPoints);
                }
            } else {
                holder.stickersTitleView.setText(mContext.getString(R.string.parent_stickers_title));
                if (mParentPoints.size() == 0){
                    holder.mBlankView.setVisibility(View.VISIBLE);
                    holder.stickersContainer.setVisibility(View.GONE);
                    holder.blankViewTips.setText(mContext.getString(R.string.no_parent_stickers));
                } else {
                    holder.mBlankView.setVisibility(View.GONE);
                    holder.stickersContainer.setVisibility(View.VISIBLE);
                    holder.stickersContainer.setStickers(mContext, mParentPoints);
                }
            }
        } else {

            // This is a record and not null, because header positions were handled in the branch
            // above.
            DDPointRecord r = (DDPointRecord) getItem(position);

            // The pattern gives a two-digit month and an unpadded day, so the 5th of March reads
            // "03月5日".
            holder.mPointDate.setText(DateFormat.format("MM月d日", r.createdAt));
            holder.mPointContent.setText(r.getPointRecordContent());
            // Each record counts as a single point, shown as +1 or -1 according to its positive
            // flag.
            holder.posOrNeg.setText(r.positive ? "+1" : "-1");

            // The comment line is hidden when a record has no comment and shown again on recycled
            // rows whose record has one.
            if( r.comment != null) {
                holder.mPointComment.setVisibility(View.VISIBLE);
                holder.mPointComment.setText(mContext.getString(R.string.point_record_comment, r.comment));
            } else {
                holder.mPointComment.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private View getNewHeaderView(ViewHolder holder) {
        holder.viewType = ITEM_TYPE_HEADER;

        // It is inflated without a parent, and getView sets sInflater before this runs.
        View convertView = sInflater.inflate(R.layout.item_point_records_header, null);

        // Only the header fields of the holder are filled here, and its row fields stay null.
        holder.stickersContainer = (SummaryStickersContainer) convertView.findViewById(R.id.stickers_container);
        holder.mBlankView = convertView.findViewById(R.id.blankview);
        holder.stickersTitleView = (TextView) convertView.findViewById(R.id.stickers_title);
        holder.blankViewTips = (TextView) convertView.findViewById(R.id.blankview_tips);

        convertView.setTag(holder);
        return convertView;
    }

    private View getNewRecordView(ViewHolder holder) {
        View convertView = sInflater.inflate(R.layout.item_point_record, null);
        // Only the row fields of the holder are filled here, and its header fields stay null.
        holder.viewType = ITEM_TYPE_ROW;

        holder.mPointDate = (TextView) convertView.findViewById(R.id.textView_summary_stickers_date);
        holder.mPointContent = (TextView) convertView.findViewById(R.id.textView_summary_stickers_content);
        holder.mPointComment = (TextView) convertView.findViewById(R.id.textView_summary_stickers_reason);
        holder.posOrNeg = (TextView) convertView.findViewById(R.id.pos_or_neg);

        convertView.setTag(holder);
        return convertView;
    }

}
