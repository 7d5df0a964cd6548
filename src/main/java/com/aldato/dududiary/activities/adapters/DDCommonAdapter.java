package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter whose subclasses implement only convert. Row creation and reuse go through
 * ViewHolder.obtain with the layout given here.
 */
public abstract class DDCommonAdapter<T> extends BaseAdapter {

    protected List<T> mItems;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public DDCommonAdapter(Context context, List<T> data, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mItems = data;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids do not follow items that move.
        return i;
    }


    /**
     * Binds the item at the given position to the views held by the view holder.
     */
    public abstract void convert(ViewHolder viewHolder, int i);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, position);

        // Returns the row view held by the holder, whether it was just created or recycled.
        return viewHolder.getRootView();
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(mContext, convertView, parent, mItemLayoutId, position);
    }


}
