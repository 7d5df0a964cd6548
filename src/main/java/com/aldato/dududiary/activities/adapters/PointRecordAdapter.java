/*
 * Feeds a list view with two sections, teacher point records and then parent point records, each
 * with a header row in front. Positions are laid out as 0 for the teacher header, 1 to T for the T
 * teacher records, T+1 for the parent header and the rest for the parent records. getCount,
 * getItem and the header checks all rely on this one layout. getView picks or reuses a header row
 * or a record row through a holder kept in the row's tag. It fills a header with its section's
 * whole record list, and a record row with one entry's date, content, sign and optional comment.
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

public class PointRecordAdapter extends BaseAdapter {

    private String tag = "StickerFragmentAdapter";

    /**
     * Per instance. It is built once from this adapter's context when the first row is drawn.
     */
    private LayoutInflater inflater=null;
    /**
     * Records of the first section; their count decides where the parent header falls, so changing
     * this list shifts every later position.
     */
    private ArrayList<DDPointRecord> teacherRecords;
    /**
     * Records of the second section, placed after the parent header.
     */
    private ArrayList<DDPointRecord> parentRecords;
    private Context context;

    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1, which
     * is 0 and 1 with two types.
     */
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_HEADER = 1;

    /**
     * Cached child views of one row, kept in the row's tag; viewType records which layout was
     * inflated, so a recycled row of the other kind is not reused.
     */
    private class PointRecordViewHolder {
        int viewType;

        // header view
        View blankView;
        TextView stickersTitleView, blankTipsView;
        SummaryStickersContainer stickersContainer;

        // record view
        TextView dateView, contentView, reasonView, posOrNegView;
    }

    public PointRecordAdapter(Activity context, ArrayList<DDPointRecord> teacherRecords, ArrayList<DDPointRecord> parentRecords) {
        super();

        this.context = context;
        this.teacherRecords = teacherRecords;
        this.parentRecords = parentRecords;
    }

    @Override
    public int getCount() {
        // Two rows beyond the records, one for each header; with no records at all there are still
        // 2 rows, each header showing its blank tip.
        return teacherRecords.size() + parentRecords.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Header rows have no backing record.
        if (isHeader(position)) {
            return null;
        }

        // Positions 1 to T map to teacher indices 0 to T-1, so one is subtracted for the teacher
        // header.
        if (position <= teacherRecords.size()) {
            return teacherRecords.get(position - 1);
        }

        // Parent records start after both headers: with T=3, position 5 gives 5-3-2=0, the first
        // parent record.
        return parentRecords.get(position - teacherRecords.size() - 2);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so a row's id changes when records are added or removed ahead of
        // it.
        return position;
    }

    private boolean isTeacherHeader(int position) {
        return position == 0;
    }

    private boolean isParentHeader(int position) {
        // With no teacher records this is position 1, right after the teacher header.
        return position == teacherRecords.size() + 1;
    }

    private boolean isHeader(int position) {
        return isParentHeader(position) || isTeacherHeader(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers can't be clicked or selected; only record rows are enabled.
        return !isHeader(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PointRecordViewHolder holder = null;

        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        boolean isHeader = isHeader(position);
        if (isHeader) {
            // A recycled row is reused only when its holder says it was built as a header;
            // otherwise a fresh header is inflated.
            if (convertView == null || ((PointRecordViewHolder) convertView.getTag()).viewType != TYPE_HEADER) {
                holder = new PointRecordViewHolder();
                convertView = createHeaderView(holder);
            } else {
                holder = (PointRecordViewHolder) convertView.getTag();
            }
        } else {
            // Same check for record rows, so a recycled header is never filled as a record.
            if (convertView == null || ((PointRecordViewHolder) convertView.getTag()).viewType != TYPE_RECORD) {
                holder = new PointRecordViewHolder();
                convertView = createRecordView(holder);
            } else {
                holder = (PointRecordViewHolder) convertView.getTag();
            }
        }

        if (isHeader) {
            if (isTeacherHeader(position)) {
                holder.stickersTitleView.setText(context.getString(R.string.teacher_stickers_title));
                // An empty section shows the blank view with its tip in place of the sticker
                // container; both visibilities are set in each branch because a reused header may
                // come from the other section.
                if (teacherRecords.size() == 0) {
                    holder.blankView.setVisibility(View.VISIBLE);
                    holder.stickersContainer.setVisibility(View.GONE);
                    holder.blankTipsView.setText(context.getString(R.string.no_teacher_stickers));
                } else {
                    holder.blankView.setVisibility(View.GONE);
                    holder.stickersContainer.setVisibility(View.VISIBLE);
                    // The header shows the whole teacher list in the sticker container, not just
                    // one record.
                    holder.stickersContainer.setStickers(context, teacherRecords);
                }
            } else {
                holder.stickersTitleView.setText(context.getString(R.string.parent_stickers_title));
                if (parentRecords.size() == 0) {
                    holder.blankView.setVisibility(View.VISIBLE);
                    holder.stickersContainer.setVisibility(View.GONE);
                    holder.blankTipsView.setText(context.getString(R.string.no_parent_stickers));
                } else {
                    holder.blankView.setVisibility(View.GONE);
                    holder.stickersContainer.setVisibility(View.VISIBLE);
                    holder.stickersContainer.setStickers(context, parentRecords);
                }
            }
        } else {
            DDPointRecord pointRecord = (DDPointRecord) getItem(position);
            // createdAt is rendered with a month-and-day pattern through Android's DateFormat.
            holder.dateView.setText(DateFormat.format("MM月d日", pointRecord.createdAt));
            holder.contentView.setText(pointRecord.getPointRecordContent());
            // Each record counts as a single point, either positive or negative.
            holder.posOrNegView.setText(pointRecord.positive ? "+1" : "-1");
            // The reason row appears only when there is a comment, formatted into the
            // point_record_comment string; it is hidden otherwise so a reused row does not keep an
            // old reason.
            if (pointRecord.comment != null) {
                holder.reasonView.setVisibility(View.VISIBLE);
                holder.reasonView.setText(context.getString(R.string.point_record_comment, pointRecord.comment));
            } else {
                holder.reasonView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private View createHeaderView(PointRecordViewHolder holder) {
        holder.viewType = TYPE_HEADER;
        // Inflated without a parent, so layout attributes on the layout's root are not applied.
        View convertView = inflater.inflate(R.layout.item_point_records_header, null);
        holder.stickersContainer = (SummaryStickersContainer) convertView.findViewById(R.id.stickers_container);
        holder.blankView = convertView.findViewById(R.id.blankview);
        holder.stickersTitleView = (TextView) convertView.findViewById(R.id.stickers_title);
        holder.blankTipsView = (TextView) convertView.findViewById(R.id.blankview_tips);

        // The tag carries the holder that getView reads back when this row is recycled.
        convertView.setTag(holder);
        return convertView;
    }

    private View createRecordView(PointRecordViewHolder holder) {
        View convertView = inflater.inflate(R.layout.item_point_record, null);
        holder.viewType = TYPE_RECORD;

        holder.dateView = (TextView) convertView.findViewById(R.id.textView_summary_stickers_date);
        holder.contentView = (TextView) convertView.findViewById(R.id.textView_summary_stickers_content);
        holder.reasonView = (TextView) convertView.findViewById(R.id.textView_summary_stickers_reason);
        holder.posOrNegView = (TextView) convertView.findViewById(R.id.pos_or_neg);

        convertView.setTag(holder);
        return convertView;
    }

}
