/*
 * Adds header rows by wrapping the caller's adapter. addHeaderView stores each view in a
 * FullWidthLayout, setAdapter wraps the adapter in a HeaderAdapter that receives the same header
 * list, and onMeasure passes the measured column count back to that wrapper. Header cells take
 * positions 0 up to headers × columns − 1, and item positions are shifted by that amount. Changes
 * in the wrapped adapter, a new column count and refreshHeaders all reach the grid through the
 * wrapper's own observable, so the grid reads the adapter again.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the items. Each header takes a whole row: the adapter
 * is wrapped in a HeaderAdapter that puts the header in the row's first cell, stretched to the
 * grid's width, and invisible placeholders in the other cells. getAdapter() returns the wrapper, so
 * getItem(position) gives null on header rows. Headers must be added before setAdapter.
 */
public class DDHeaderGridView extends GridView {

    /**
     * Holds the wrapping FullWidthLayouts, not the caller's views; this same list object is handed
     * to the HeaderAdapter.
     */
    private final ArrayList<View> headers = new ArrayList<View>();

    public DDHeaderGridView(Context context) {
        super(context);
    }

    public DDHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        // The caller's view becomes this container's child, so it must not already have a parent.
        container.addView(view);
        headers.add(container);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers the adapter is passed through unwrapped, so getAdapter() returns it as
        // given.
        super.setAdapter(headers.size() > 0 ? new HeaderAdapter(headers, adapter) : adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter) {
            // The column count is only known after measuring (auto_fit); the placeholders follow it.
            ((HeaderAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Measures its child at the grid's full inner width, whatever cell width the grid offers.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width less its padding, e.g. 1080 with 16 px on each side gives 1048.
            // Before the grid has been measured this is 0 or less, and the offered spec is kept.
            int width = DDHeaderGridView.this.getMeasuredWidth() - DDHeaderGridView.this.getPaddingLeft()
                    - DDHeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static class HeaderAdapter implements WrapperListAdapter {

        private final ArrayList<View> headers;
        private final ListAdapter adapter;
        private final DataSetObservable observable = new DataSetObservable();
        /**
         * Stays 1 until the grid reports its measured column count.
         */
        private int numColumns = 1;

        HeaderAdapter(ArrayList<View> headers, ListAdapter adapter) {
            this.headers = headers;
            this.adapter = adapter;
            if (adapter != null) {
                // Relays the wrapped adapter's changes to the grid, which observes only the
                // wrapper.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        observable.notifyChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        observable.notifyInvalidated();
                    }
                });
            }
        }

        void setNumColumns(int numColumns) {
            // Non-positive or unchanged counts are ignored. A real change reshapes every header
            // row, so the grid is told to read the adapter again.
            if (numColumns > 0 && numColumns != this.numColumns) {
                this.numColumns = numColumns;
                observable.notifyChanged();
            }
        }

        /**
         * Lays the grid out again after the content of a header changed, e.g. its teacher list.
         */
        public void refreshHeaders() {
            // requestLayout remeasures each header, and the notify makes the grid rebuild its
            // cells, so the placeholders pick up the new header height.
            for (View header : headers) {
                header.requestLayout();
            }
            observable.notifyChanged();
        }

        private int headerCells() {
            // E.g. 2 headers in a 3-column grid take positions 0–5, and item 0 sits at position 6.
            return headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter != null ? adapter.getCount() : 0);
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                return null;
            }
            return adapter != null ? adapter.getItem(position - headerCells()) : null;
        }

        @Override
        public long getItemId(int position) {
            if (position < headerCells() || adapter == null) {
                return -1;
            }
            return adapter.getItemId(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // Integer division gives the header's row, e.g. position 4 with 3 columns is
                // header 1, cell 1, and that cell gets a placeholder.
                View header = headers.get(position / numColumns);
                if (position % numColumns == 0) {
                    return header;
                }
                // Placeholders keep the header's row as tall as the header.
                View placeholder = new View(parent.getContext());
                placeholder.setVisibility(View.INVISIBLE);
                // Uses the header's last laid-out height, which is 0 before the header has been
                // laid out.
                placeholder.setMinimumHeight(header.getHeight());
                return placeholder;
            }
            // Item cells are delegated with the header offset removed.
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // The header/footer type keeps header cells out of view recycling, so any
                // convertView passed for an item comes from an item cell.
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Headers add no type to the count, since they use the special header/footer value.
            return adapter != null ? adapter.getViewTypeCount() : 1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Empty only when there are no headers as well as no items.
            return (adapter == null || adapter.isEmpty()) && headers.size() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header cells are disabled, so the grid has to ask isEnabled for each
            // position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // Header cells can't be selected or clicked.
                return false;
            }
            return adapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            // Returns the caller's adapter that sits behind the wrapper.
            return adapter;
        }
    }
}
