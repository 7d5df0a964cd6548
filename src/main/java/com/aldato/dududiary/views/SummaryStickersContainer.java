/*
 * Lays out sticker icons in a grid of five equal square cells, with a side margin and one gap size
 * between cells. setStickers replaces the children with one ImageView per record and has Picasso
 * load each icon. onMeasure derives the cell side from the width and the total height from the row
 * count, and onLayout places each child by its row and column. Spacing, margin and cell size are
 * static, so every instance reads the values written last.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.models.DDPointRecord;
import com.aldato.dududiary.models.DDSticker;

import java.util.ArrayList;

public class SummaryStickersContainer extends ViewGroup {

    private static final int COLUMN_COUNT = 5;

    private static final String TAG = SummaryStickersContainer.class.getSimpleName();

    private static final int BASE_SPACING_DP = 10;
    private static final int BASE_MARGIN_DP = 15;

    /**
     * We use the same width of vertical & horizontal inner spacing
     */
    private static float spacing = BASE_SPACING_DP;

    /**
     * Left and right margin
     */
    private static float margin = BASE_MARGIN_DP;

    /**
     * This value is static and shared by all instances, like spacing and margin. It is computed
     * again from the width on every measure pass.
     */
    private static int itemSize;

    private float density = 1;

    private Context context;

    public SummaryStickersContainer(Context context) {
        super(context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;

        // Converts the dp constants to pixels; at density 2 spacing becomes 20 and margin 30,
        // values that every instance then shares.
        spacing = BASE_SPACING_DP * density;
        margin = BASE_MARGIN_DP * density;
    }

    public SummaryStickersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;

        spacing = BASE_SPACING_DP * density;
        margin = BASE_MARGIN_DP * density;
    }

    public SummaryStickersContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;

        spacing = BASE_SPACING_DP * density;
        margin = BASE_MARGIN_DP * density;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            ImageView child = (ImageView) getChildAt(i);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            int rowIndex = i / COLUMN_COUNT;
            int columnIndex = i % COLUMN_COUNT;

            // Example with cell 188, spacing 20 and margin 30: child 7 sits at row 1, column 2, so
            // its left is 2 * 208 + 30 = 446 and its top is 208; rows get no top margin.
            int cl = (int) (columnIndex * (width + spacing) + margin);
            int ct = (int) (rowIndex * (height + spacing));

            child.layout(cl, ct, cl + width, ct + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int itemCount = getChildCount();

        // Every measure pass sets the size from the current width.
        itemSize = computeItemSize(widthSize);

        // The incoming height spec is ignored; height comes only from the child count, and getSize
        // just unwraps the pixel value again.
        int heightSpecs = MeasureSpec.makeMeasureSpec(computeHeight(itemCount), MeasureSpec.EXACTLY);
        heightSpecs = MeasureSpec.getSize(heightSpecs);

        int widthSpecs = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        int heightSpecsItem = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);

        for (int i = 0; i < itemCount; i++) {
            ImageView child = (ImageView) getChildAt(i);

            child.measure(widthSpecs, heightSpecsItem);
        }

        setMeasuredDimension(widthSize, heightSpecs);
    }

    private static int computeHeight(int childrenCount) {
        int row = (childrenCount - 1) / COLUMN_COUNT + 1;
        // Rows round up by integer division: 7 children give 2 rows and height 2 * (188 + 20) - 20
        // = 396; with no children, (-1) / 5 is 0 in Java, so one row's height is still reported.
        return (int) (row * (itemSize + spacing) - spacing);
    }

    private static int computeItemSize(int parentWidth) {
        // The cast applies to the whole pixel expression before the integer division; width 1080
        // at density 2 gives (1080 - 80 - 60) / 5 = 188.
        return (int) (parentWidth - (COLUMN_COUNT - 1) * spacing - 2 * margin) / COLUMN_COUNT;
    }

    /**
     * records and each record's sticker must be non-null; fit() makes Picasso wait until the view
     * has been measured before decoding.
     */
    public void setStickers(Context context, ArrayList<DDPointRecord> records) {
        this.context = context;
        removeAllViews();

        for (DDPointRecord record : records) {
            DDSticker sticker = record.sticker;

            ImageView newImageView = new ImageView(context);

            Picasso.with(context).load(sticker.getStickerIconUrl()).fit().into(newImageView);
            addView(newImageView);
        }
        requestLayout();
    }
}
