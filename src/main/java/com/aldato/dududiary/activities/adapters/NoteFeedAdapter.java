/*
 * Shows notes as feed rows with an optional source label, the note text and an optional photo.
 * getView inflates item_note_feed only when no recycled view is given, caches its views in a
 * NoteHolder, and passes the holder and the note at the position to bindNote. bindNote sets the
 * label from teacherId, shows or hides the image, and loads the photo with Picasso. The image
 * becomes tappable only once loading succeeds, and a tap opens ImageDetailActivity with the note's
 * single photo.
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
import com.aldato.dududiary.network.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class NoteFeedAdapter extends BaseAdapter {

    private static final String TAG = "CheckNoteFragmentFeedListAdapter";

    private Context mContext;
    private LayoutInflater inflater;
    private List<DDNoteContent> mNotes;
    /**
     * Same object as mContext, kept typed as Activity because ImageDetailActivity.startFromPhotos
     * receives it.
     */
    private Activity mActivity;

    private int columns;
    private int rows;
    private boolean showLabel;
    private boolean enabled;
    private DDStudent student;

    /**
     * Overwrites the column and row counts that were first set in the constructor.
     */
    public void setDimensions(int columns, int rows){
        this.columns = columns;
        this.rows = rows;
    }

    public NoteFeedAdapter(Activity context, ArrayList<DDNoteContent> notes,
                           int columns, int rows, boolean showLabel, DDStudent student){

        mContext=context;
        mActivity=context;
        this.mNotes = notes;
        this.columns = columns;
        this.rows = rows;
        this.showLabel = showLabel;
        this.student = student;
    }

    @Override
    public int getCount() {
        return mNotes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteHolder holder;

        // The inflater is fetched lazily on the first getView call.
        if(inflater == null){
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note_feed, null);
            holder = new NoteHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.executor);
            holder.imageView = (ImageView) convertView.findViewById(R.id.note_image);
            holder.contentView = (TextView) convertView.findViewById(R.id.note_content);
            convertView.setTag(holder);
        } else {
            holder = (NoteHolder) convertView.getTag();
        }

        bindNote(holder, mNotes.get(position));

        return convertView;
    }

    private class NoteHolder {
        TextView titleView;
        TextView contentView;
        ImageView imageView;
    }

    private void bindNote(final NoteHolder holder, final DDNoteContent note) {

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 5;

        if (showLabel) {
            // A teacherId of 0 picks the first prefix and any other value the second. The prefix
            // is prepended to the title, so teacherId 0 and title "X" show the first prefix
            // followed directly by X.
            if (note.teacherId == 0) {
                holder.titleView.setText("在家" + note.title);
            }
            else {
                holder.titleView.setText("在园" + note.title);
            }
        }
        else {
            holder.titleView.setVisibility(View.GONE);
        }



        holder.contentView.setText(note.text);

        if (note.photo != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Clearing the listener first stops a recycled row from opening the previous note's
            // photo while the new one is still loading, or after it fails.
            holder.imageView.setOnClickListener(null);
            // The stored mediumUrl is turned into a full address by ImageUrls.getFullUrl. fit()
            // sizes the bitmap to the view's measured bounds, and the placeholder shows until the
            // load finishes.
            Picasso.with(mContext).load(ImageUrls.getFullUrl(note.photo.mediumUrl))
                    .fit().placeholder(R.drawable.post_image_placeholder).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Once the image has loaded, tapping it opens the photo detail screen
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<DDPhoto> photos = new ArrayList<>();
                            photos.add(note.photo);
                            // Passes a one-item list holding the note's photo, index 0 as the
                            // photo to show first, and the tapped image view.
                            ImageDetailActivity.startFromPhotos(mActivity, holder.imageView, photos, 0, true);
                        }
                    });
                }
                @Override
                public void onError() {}
            });
        }
        else {
            // Hidden when the note has no photo; the other branch sets it visible again, because
            // rows are recycled.
            holder.imageView.setVisibility(View.GONE);
        }



    }
}
