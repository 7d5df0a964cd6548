package com.aldato.dududiary.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDPost;

import java.util.ArrayList;

/**
 * Photo grid of a post or a class notice. Tapping a photo opens the photos full screen at that
 * photo; children can be tagged only on a post's photos.
 */
public class PostImagesContainer extends ImagesGridContainer {

    private ArrayList<DDPhoto> photos = new ArrayList<DDPhoto>();

    private boolean disableTagging = true;

    public PostImagesContainer(Context context) {
        this(context, null);
    }

    public PostImagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPostPhotos(Context context, DDPost post, ArrayList<DDPhoto> photos) {
        bindPhotos(context, photos, false);
    }

    public void setPhotos(Context context, ArrayList<DDPhoto> photos) {
        bindPhotos(context, photos, true);
    }

    private void bindPhotos(Context context, ArrayList<DDPhoto> photos, boolean disableTagging) {
        this.photos = photos;
        this.disableTagging = disableTagging;
        removeAllViews();
        for (DDPhoto photo : photos) {
            ImageView imageView = addImageView(context);
            // A single photo is drawn large, so it takes the medium size.
            String url = photos.size() == 1 ? photo.getMediumUrl() : photo.getThumbUrl();
            Picasso.with(context).load(url).placeholder(R.drawable.post_image_placeholder).into(imageView);
        }
        requestLayout();
    }

    @Override
    protected void onPhotoClick(ImageView view, int index) {
        // The full-screen transition starts from the loaded bitmap, so a photo still showing its
        // placeholder does not open.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        ImageDetailActivity.startFromPhotos((Activity) getContext(), view, photos, index, disableTagging);
    }
}
