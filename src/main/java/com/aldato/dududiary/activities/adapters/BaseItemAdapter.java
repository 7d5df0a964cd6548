/*
 * Provides a generic list adapter that keeps a context, an item list and one row layout id, and
 * leaves row filling to subclasses. getView asks ViewHolder.obtain for a holder, which either
 * inflates a new row or reuses the holder tagged on a recycled one. It then passes that holder to
 * the subclass's bindViewHolder and returns the holder's root view.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * getCount and getItem read this list on every call, so it must be set and not null before the
     * list is shown.
     */
    protected List<T> items;

    protected final int layoutRes;


    // -----------------------------------------------------------------------------
    // Public API

    public BaseItemAdapter(Context context, List<T> items, int layoutResourceId) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.items = items;
        this.layoutRes = layoutResourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = createViewHolder(position, convertView, parent);
        bindViewHolder(holder, position);
        return holder.getRootView();
    }

    /**
     * The holder may come from a recycled row still showing an earlier item, so the implementation
     * must set every view it uses, not only the ones that differ from the layout's defaults.
     */
    public abstract void bindViewHolder(ViewHolder viewHolder, int position);


    // -----------------------------------------------------------------------------
    // Private

    private ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutRes, position);
    }

}
