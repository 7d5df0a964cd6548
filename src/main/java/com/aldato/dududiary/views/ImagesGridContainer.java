package com.aldato.dududiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldato.dududiary.utilities.DDUtils;

/**
 * Grid of square photos shared by PostImagesContainer, AlbumImagesContainer and
 * PostJobImagesContainer. One photo is shown at two thirds of the width, two or four photos two per
 * row, any other count three per row; the cell size is a third of the width in every multi-photo
 * case.
 */
abstract class ImagesGridContainer extends ViewGroup implements View.OnClickListener {

    private static final int SPACING_DP = 4;

    private final int spacing;

    private int itemSize;

    private int columns = 3;

    ImagesGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DDUtils.dpToPx(context, SPACING_DP);
    }

    /**
     * Adds one cell. The cell's position among the children is the index passed to onPhotoClick.
     */
    protected ImageView addImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        addView(imageView);
        return imageView;
    }

    @Override
    public void onClick(View view) {
        onPhotoClick((ImageView) view, indexOfChild(view));
    }

    protected abstract void onPhotoClick(ImageView view, int index);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();

        if (count == 1) {
            columns = 1;
            itemSize = width * 2 / 3;
        } else {
            columns = (count == 2 || count == 4) ? 2 : 3;
            itemSize = (width - 2 * spacing) / 3;
        }

        int rows = (count + columns - 1) / columns;
        int height = rows == 0 ? 0 : rows * itemSize + (rows - 1) * spacing;

        int childSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int left = (i % columns) * (itemSize + spacing);
            int top = (i / columns) * (itemSize + spacing);
            getChildAt(i).layout(left, top, left + itemSize, top + itemSize);
        }
    }
}
