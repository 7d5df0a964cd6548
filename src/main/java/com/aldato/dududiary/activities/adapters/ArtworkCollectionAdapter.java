/*
 * Shows work collections in a RecyclerView as cards with the student's name and avatar and the
 * first photo of each collection. Card width is computed once from the screen width, and each
 * image's height is scaled from the photo's stored dimensions so the card keeps the photo's shape
 * before the image loads. Clicks go through ArtworkClickListener back to this adapter and out to
 * the registered OnItemClickListener.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDWorkCollection;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

public class ArtworkCollectionAdapter extends RecyclerView.Adapter<ArtworkCollectionAdapter.ViewHolder> {

    private ArrayList<DDWorkCollection> collections = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    /**
     * Replaces the list without notifying; the caller has to notify the adapter for the rows to
     * change.
     */
    public void setCollections(ArrayList<DDWorkCollection> collections) {
        this.collections = collections;
    }

    private Context context;
    private int itemWidth;

    public ArtworkCollectionAdapter(Context context) {
        this.context = context;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Two items share the width left after 3 * 16 dp. If dpToPx gives 144 on a 1080px screen,
        // each item is (1080 - 144) / 2 = 468px.
        this.itemWidth = (metrics.widthPixels - DDUtils.dpToPx(context, 3 * 16)) / 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.artwork_collection_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final DDWorkCollection collection = collections.get(i);
        // Only the first photo is shown, so each collection needs at least one.
        final DDPhoto photo = collection.photos.get(0);
        viewHolder.studentName.setText(collection.student.fullName);

        Picasso.with(context).load(ImageUrls.getFullUrl(collection.student.avatarUrlSmall))
                .placeholder(collection.student.isBoy() ? R.drawable.boy_avatar_placeholder : R.drawable.girl_avatar_placeholder)
                .fit().into(viewHolder.studentAvatar);


        // Float division keeps the ratio: a photo 600 wide and 800 high at itemWidth 468 gets
        // height (800 / 600) * 468 = 624. With either size zero the ratio is skipped, and the view
        // wraps the loaded image instead.
        if (photo.height != 0 && photo.width != 0) {
            viewHolder.artworkImage.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            itemWidth,
                            (int)(((float)photo.height / (float)photo.width) * itemWidth))
            );
        } else {
            viewHolder.artworkImage.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
            );
        }

        Picasso.with(context).load(ImageUrls.getFullUrl(photo.scaleThumbUrl))
                .placeholder(R.drawable.post_image_placeholder).into(viewHolder.artworkImage);

        // The listener is checked at bind time, so rows bound before setItemClickListener get no
        // click handler until they are rebound.
        if (itemClickListener != null) {
            viewHolder.itemContainer.setOnClickListener(ArtworkClickListener.create(this, i));
        }
    }

    private void notifyItemClicked(int position, View view) {
        itemClickListener.onItemClick(view, position);
    }

    // Gives the click listener access to the private click handler.
    static void dispatchItemClick(ArtworkCollectionAdapter adapter, int position, View view) {
        adapter.notifyItemClicked(position, view);
    }

    @Override public int getItemCount() {
        return collections.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_container)
        FrameLayout itemContainer;

        @Bind(R.id.student_name)
        TextView studentName;

        @Bind(R.id.student_avatar)
        ImageView studentAvatar;

        @Bind(R.id.artwork_image)
        ImageView artworkImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
