/*
 * A GridLayoutManager whose onMeasure sizes the RecyclerView to its items instead of to the space
 * offered. For each position it asks the recycler for a view, measures it in measureChild using
 * the view's margins and this manager's padding, and returns the view to the recycler.
 * measuredSize is the shared two-slot buffer the results pass through. Sizes add up per row or
 * column, and an EXACTLY spec overrides the computed size on its axis.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentGridLayoutManager extends GridLayoutManager {

    /**
     * Reused by every measureChild call: slot 0 holds the width plus horizontal margins, and slot
     * 1 the height plus vertical margins.
     */
    private int[] measuredSize;

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        measuredSize = new int[2];

    }

    // Measures the children so the grid takes the size of its content
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Only every getSpanCount()-th child adds to the running total along one axis; the other axis takes
        // the first child's size.
        // Between a data change and the next layout the adapter's and the state's counts differ;
        // the recycler hands out views only for positions both still have.
        for (int i = 0; i < Math.min(getItemCount(), state.getItemCount()); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // Orientation 0 is horizontal. For a vertical grid with spanCount 3 and seven items
            // each 100 pixels tall, rows start at positions 0, 3 and 6, so height is 300 and width
            // is item 0's width.
            if (getOrientation() == 0) {
                width = i % getSpanCount() == 0 ? width + measuredSize[0] : width;
                height = i == 0 ? measuredSize[1] : height;
            } else {
                height = i % getSpanCount() == 0 ? height + measuredSize[1] : height;
                width = i == 0 ? measuredSize[0] : width;

            }

        }
        // EXACTLY takes the parent's size, while AT_MOST and UNSPECIFIED keep the content size,
        // even one larger than an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:

        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
            int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup
                    .getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The view goes back to the recycler right after measuring so that layout can reuse
            // it.
            recycler.recycleView(view);
        }
    }
}
