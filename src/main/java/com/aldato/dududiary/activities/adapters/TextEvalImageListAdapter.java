/*
 * Displays photo thumbnails in a RecyclerView, one ImageView per photo, loading each thumbnail URL
 * through Picasso. The photo list is passed in at construction and read by reference for both the
 * count and each bind, so it must not be null.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPhoto;

import java.util.ArrayList;

public class TextEvalImageListAdapter extends RecyclerView.Adapter<TextEvalImageListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<DDPhoto> photos;

    public TextEvalImageListAdapter(ArrayList<DDPhoto> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public TextEvalImageListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_eval_imagelist_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // fit() makes Picasso wait until the ImageView has been measured and then scale the image
        // to that size. When a recycled holder is bound again, loading into the same view replaces
        // the earlier request for it.
        Picasso.with(context).load(photos.get(position).getThumbUrl()).fit().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
