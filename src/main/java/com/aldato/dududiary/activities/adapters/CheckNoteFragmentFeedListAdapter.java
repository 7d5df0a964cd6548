/*
 * Shows a list of note entries, each row with an optional label, the note text and an optional
 * photo loaded with Picasso. In summary mode the label is the note title prefixed by a home or
 * school marker chosen by teacherId; otherwise the label view is hidden. Tapping a loaded photo
 * opens ImageDetailActivity with a one-photo list. Row views are reused through a ViewHolder kept
 * in each row's tag.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.DDURIUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckNoteFragmentFeedListAdapter extends BaseAdapter {

    private static final String TAG = "CheckNoteFragmentFeedListAdapter";
    private Context mContext;
    private Activity mActivity;
    private List<DDNoteContent> feedItems;
    private LayoutInflater inflater;
    private boolean isTeacher;
    private int mCurrentYear;
    private int mCurrentMonth;
    private boolean mIsSummary;
    private DDStudent mStudent;

    public void setNoteTime(int currentYear, int currentMonth) {
        this.mCurrentYear = currentYear;
        this.mCurrentMonth = currentMonth;
    }

    /**
     * The activity is kept both as the context for inflating and loading and as the Activity that
     * starts ImageDetailActivity. feedItems is stored by reference, so later changes to that list
     * show up after notifyDataSetChanged.
     */
    public CheckNoteFragmentFeedListAdapter(Activity activity, ArrayList<DDNoteContent> feedItems, int currentYear, int currentMonth, boolean isSummary,  DDStudent ddStudent) {
        this.mContext = activity;
        this.mActivity = activity;
        this.feedItems = feedItems;
        this.mCurrentYear = currentYear;
        this.mCurrentMonth = currentMonth;
        this.mIsSummary = isSummary;
        this.mStudent = ddStudent;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched on the first getView and kept for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        ViewHolder holder;

        // A row is inflated only when no recycled view is given; its three child views are looked
        // up once and cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note_feed, null);

            holder = new ViewHolder();

            holder.noteAuthor = (TextView) convertView.findViewById(R.id.executor);
            holder.noteImage = (ImageView) convertView.findViewById(R.id.note_image);
            holder.noteContent = (TextView) convertView.findViewById(R.id.note_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must lie in 0..getCount()-1, or get throws.
        final DDNoteContent ddNoteContent = feedItems.get(position);
        getPostView(holder, ddNoteContent);

        return convertView;
    }


    private void getPostView(final ViewHolder holder, final DDNoteContent ddNoteContent) {
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 5;

        if (mIsSummary) {
            // teacherId为0时是在家的记录
            if(ddNoteContent.teacherId == 0 ){
                holder.noteAuthor.setText("在家" + ddNoteContent.title);
            }else{
                holder.noteAuthor.setText("在园" + ddNoteContent.title);
            }
        } else {
            holder.noteAuthor.setVisibility(View.GONE);
        }

    	holder.noteContent.setText(ddNoteContent.text);

        if (ddNoteContent.photo != null) {

            holder.noteImage.setVisibility(View.VISIBLE);
            // The old listener is dropped first, so a recycled row cannot open the previous note's
            // photo while the new one loads.
            holder.noteImage.setOnClickListener(null);
            // The medium URL is encoded before loading; fit scales the image to the view's
            // measured size, and the placeholder shows until the load ends.
            Picasso.with(mContext)
                    .load(DDURIUtils.encodedQuery(ddNoteContent.photo.mediumUrl))
                    .fit()
                    .placeholder(R.drawable.post_image_placeholder)
                    .into(holder.noteImage, new Callback() {
                @Override
                public void onSuccess() {
                    // Set only on a successful load, so if loading fails the image stays
                    // unclickable.
                    holder.noteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The single photo is wrapped in a list and opened at index 0, with
                            // the true flag passed to startFromPhotos.
                            ArrayList<DDPhoto> ddPhotos = new ArrayList<DDPhoto>();
                            ddPhotos.add(ddNoteContent.photo);
                            ImageDetailActivity.startFromPhotos(mActivity,
                                    holder.noteImage, ddPhotos, 0, true);
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });

        } else {
            // Notes without a photo hide the image view entirely.
            holder.noteImage.setVisibility(View.GONE);
        }
	}

    private class ViewHolder {
        TextView noteAuthor;
        ImageView noteImage;
        TextView noteContent;
    }
}
