/*
 * Fills the inherited grid with one non-clickable image per job photo, loaded from its local file
 * and center-cropped to the view; taps are ignored.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of the local photos of a pending upload job. Taps do nothing.
 */
public class PostJobImagesContainer extends ImagesGridContainer {

    public PostJobImagesContainer(Context context) {
        this(context, null);
    }

    public PostJobImagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotos(Context context, ArrayList<DDPostJobPhoto> photos) {
        // Clears earlier views so a repeated call replaces the grid instead of adding to it.
        removeAllViews();
        for (DDPostJobPhoto photo : photos) {
            ImageView imageView = addImageView(context);
            imageView.setClickable(false);
            Picasso.with(context).load(new File(photo.filePath)).placeholder(R.drawable.post_image_placeholder)
                    .fit().centerCrop().into(imageView);
        }
        // Lets the grid measure itself again for the new number of images.
        requestLayout();
    }

    @Override
    protected void onPhotoClick(ImageView view, int index) {
    }
}
