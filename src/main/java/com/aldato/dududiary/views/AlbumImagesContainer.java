/*
 * Fills the grid with one ImageView per photo, loaded through Picasso, and passes taps on to a
 * listener that the row sets.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPhoto;

import java.util.ArrayList;

/**
 * Photo grid of an album feed row. A tap reports the photo's index within the row to the
 * OnPhotoClickListener; the row's adapter decides what opens.
 */
public class AlbumImagesContainer extends ImagesGridContainer {

    private OnPhotoClickListener listener;

    public AlbumImagesContainer(Context context) {
        this(context, null);
    }

    public AlbumImagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(View v, int position);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public void setPhotos(Context context, ArrayList<DDPhoto> photos) {
        // Clearing first means another call to setPhotos replaces the images instead of adding to
        // them.
        removeAllViews();
        for (DDPhoto photo : photos) {
            ImageView imageView = addImageView(context);
            // A row with one photo loads its medium URL; rows with two or more photos load
            // thumbnails.
            String url = photos.size() == 1 ? photo.getMediumUrl() : photo.getThumbUrl();
            Picasso.with(context).load(url).placeholder(R.drawable.post_image_placeholder).into(imageView);
        }
        // The grid is measured again for the new number of images.
        requestLayout();
    }

    @Override
    protected void onPhotoClick(ImageView view, int index) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onPhotoClick(view, index);
        }
    }
}
