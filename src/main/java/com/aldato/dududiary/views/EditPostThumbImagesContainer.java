/*
 * A grid of square thumbnails for a post editor. setImagesWithLimit rebuilds the children: one
 * ImageView per ImageItem, tagged with that item, plus an untagged add-photo tile when there is
 * room under the limit. onMeasure derives a shared thumbSize from the width so that COLUMNS tiles
 * fit per row, and sizes every child to it. onLayout places children left to right, wraps when the
 * next one would overflow, and asks the ImageFetcher to load each tagged child. Clicks go by tag
 * to Callback2: onItemClick for images, onAddClick for the add tile.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;

import java.util.ArrayList;

public class EditPostThumbImagesContainer extends ViewGroup implements View.OnClickListener {

    private static final String TAG = "EditPostThumbImagesContainer";

    private static final int SPACING = 5;

    private static final int COLUMNS = 4;

    /**
     * Static, so shared by every instance; -1 means it is recomputed at the next measure, and it
     * is reset on attach.
     */
    private static int thumbSize = -1;

    private ImageFetcher imageFetcher;

    /**
     * A no-op default, so onClick can call the callback before any callback is set.
     */
    private Callback2 callback = new NoOpCallback();

    public EditPostThumbImagesContainer(Context context) {
        this(context, null);
    }

    public EditPostThumbImagesContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPostThumbImagesContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int measuredWidth = getMeasuredWidth();
        int startX = 0, startY = 0;

        int count = getChildCount();

        if (imageFetcher != null) {
        	// The fetcher is told the thumbnail size before any load is started.
        	imageFetcher.setImageSize(thumbSize);
        }
        for (int i = 0; i < count; i++) {
            ImageView view = (ImageView) getChildAt(i);
            int viewMeasuredWidth = view.getMeasuredWidth();
            int viewMeasuredHeight = view.getMeasuredHeight();

            view.layout(startX, startY, startX + viewMeasuredWidth, startY + viewMeasuredHeight);

            // Only image tiles carry a tag; their load is requested on every layout pass.
            if (view.getTag() != null && imageFetcher != null) {
                ImageItem imageItem = (ImageItem) view.getTag();
                imageFetcher.loadImage(imageItem.path, view);
            }

            // Wraps when the next child would cross the right edge. With a width of 400 and
            // thumbnails of 96, the tiles sit at x 0, 101, 202 and 303; after the fourth, 303 + 96
            // + 5 + 96 = 500 > 400, so the next starts a new row.
            if (i != count - 1) {
                int viewWithTenSpacingRight = startX + viewMeasuredWidth + SPACING;
                if ((viewWithTenSpacingRight + ((ImageView) getChildAt(i + 1)).getMeasuredWidth()) > measuredWidth) {
                    startX = 0;
                    startY += viewMeasuredHeight + SPACING;
                } else {
                    startX = viewWithTenSpacingRight;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ignoredMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (thumbSize == -1) {
            // Computed once while it is -1: (400 - 5 * 3) / 4 = 96 for a width of 400.
            thumbSize = (width - SPACING * (COLUMNS - 1)) / COLUMNS;
        }

        int count = getChildCount();
        int contentHeight = computeContentHeight(count);
        // This yields contentHeight itself; the incoming height spec is not consulted.
        int height = MeasureSpec.getSize(MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

        int childWidthSpec = MeasureSpec.makeMeasureSpec(thumbSize, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(thumbSize, MeasureSpec.EXACTLY);
        for (int j = 0; j < count; j++) {
            ImageView imageView = (ImageView) getChildAt(j);
            imageView.measure(childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces thumbSize to be recomputed from the width at the next measure after reattaching.
        thumbSize = -1;
    }

    public void setImages(Context context, ArrayList<ImageItem> images) {
    	// Uses a default limit of 50.
    	setImagesWithLimit(context, images, 50);
    }
    
    public void setImagesWithLimit(Context context, ArrayList<ImageItem> images, int limit) {
        // Replaces all tiles. Above the limit, a red toast names the limit and only the first
        // limit images are shown; 52 images with a limit of 50 give 50 tiles and no add tile.
        removeAllViews();

        int imageSize = images.size();
        
        if (imageSize > limit) {
        	DDUtils.showRedToast(context, "最多只能选取" + limit + "张照片哦...");
        	imageSize = limit;
        }
        
        for (int i = 0; i < imageSize; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(images.get(i));
            addView(imageView);

            imageView.setOnClickListener(this);
        }

        // The add tile appears only when fewer than limit images are shown.
        if (imageSize < limit) {
            ImageView addPhotoImageView = new ImageView(context);
            addPhotoImageView.setScaleType(ImageView.ScaleType.CENTER);
            addPhotoImageView.setBackgroundResource(R.drawable.add_photo_bg);
            Drawable drawable = getResources().getDrawable(R.drawable.camera_new_post);
            addPhotoImageView.setImageDrawable(drawable);

            addView(addPhotoImageView);

            addPhotoImageView.setOnClickListener(this);
        }

        requestLayout();
    }

    private int computeContentHeight(int count) {
        // (count + 3) / 4 is the row count rounded up, with 4 matching COLUMNS; each row takes
        // thumbSize + SPACING and the last row's spacing is removed. 5 children with thumbnails of
        // 96 give 2 * 101 - 5 = 197, and 0 children give -5.
        int spacing = (count + 3) / 4 * (thumbSize + SPACING);
        return spacing - SPACING;
    }

    @Override
    public void onClick(View view) {
        // The tag tells the tiles apart: an ImageItem for images, null for the add tile.
        Object object = view.getTag();

        if (object != null) {
            callback.onItemClick((ImageItem) view.getTag());
        } else {
            callback.onAddClick();
        }
    }

    public interface Callback2 {

        public void onItemClick(ImageItem imageItem);

        public void onAddClick();
    }

    private class NoOpCallback implements Callback2 {

        @Override
        public void onItemClick(ImageItem imageItem) {

        }

        @Override
        public void onAddClick() {

        }
    }
}
