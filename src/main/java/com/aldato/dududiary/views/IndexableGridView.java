package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.aldato.dududiary.list.IndexedSections;

/**
 * GridView with the A–Z section bar of IndexScroller on its right edge. The bar reads its sections
 * from an adapter that implements IndexedSections; touches on the bar jump to that section.
 */
public class IndexableGridView extends GridView {

    private IndexScroller scroller;

    private ListAdapter indexAdapter;

    public IndexableGridView(Context context) {
        super(context);
    }

    public IndexableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        indexAdapter = adapter;
        // IndexScroller reads its sections from an IndexedSections adapter only.
        if (scroller == null && adapter instanceof IndexedSections) {
            scroller = new IndexScroller(getContext(), this);
            if (getWidth() > 0) {
                scroller.setSize(getWidth(), getHeight(), getWidth(), getHeight());
            }
        }
        if (scroller != null) {
            scroller.setAdapter(adapter);
        }
    }

    /**
     * Re-reads the sections after the adapter's data changed.
     */
    public void refreshIndex() {
        if (scroller != null) {
            scroller.setAdapter(indexAdapter);
            invalidate();
        }
    }

    public void rebuildIndex() {
        refreshIndex();
    }

    public void updateIndex() {
        refreshIndex();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scroller != null) {
            scroller.drawIndex(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroller != null && scroller.handleTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scroller != null) {
            scroller.setSize(w, h, oldw, oldh);
        }
    }
}
