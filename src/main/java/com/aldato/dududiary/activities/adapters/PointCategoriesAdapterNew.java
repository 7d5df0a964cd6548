/*
 * Backs a list of point categories with one row per category, with no add row and no delete
 * button. getView always goes to the category row builder, which reuses a recycled row when its
 * ViewHolder tag marks it as a category row and otherwise inflates the given layout. Icons are
 * loaded through Picasso from the category's own URL, falling back to its positive icon. The
 * callback set through setCallback defaults to a no-op implementation.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.network.DDURIUtils;

import java.util.List;

public class PointCategoriesAdapterNew extends ArrayAdapter<DDPointCategory> {

    private static final String TAG = "PointCategoriesAdapterNew";
    private static final int ITEM_TYPE_CATEGORY = 0;
    private static final int ITEM_TYPE_ADD = 1;
    private boolean mEditable = true;
    public interface PointCategoriesAdapterCallback {
        void onDeleteCategory(DDPointCategory pc);
    }

    /**
     * No-op default so the callback field holds an object before setCallback is called.
     */
    private class EmptyCallback implements PointCategoriesAdapterCallback {

        @Override
        public void onDeleteCategory(DDPointCategory pc) {

        }

    }

    /**
     * Scales a bitmap so its longer side equals the target while keeping proportions; a 100x400
     * source with a 60x60 target gives 15x60.
     */
    public static class ScaleTransformation implements Transformation {

        private final int mTargetW;
        private final int mTargetH;

        public ScaleTransformation(int mTargetW, int mTargetH) {
            this.mTargetW = mTargetW;
            this.mTargetH = mTargetH;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.max(source.getWidth(), source.getHeight());

            int sizeW = (int) ((float) mTargetW / size * source.getWidth());
            int sizeH = (int) ((float) mTargetH / size * source.getHeight());

            Bitmap result = Bitmap.createScaledBitmap(source, sizeW, sizeH, false);
            // Picasso requires the input to be recycled when a new bitmap is returned, but not
            // when the same instance comes back.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell transformed images apart in its cache.
            return "DuduIcon";
        }
    }

    private PointCategoriesAdapterCallback mCallback = new EmptyCallback();
    private final List<DDPointCategory> pointCategories;
    private final Context mContext;
    private final int mResourceId;

    private ScaleTransformation mTransform;

    public PointCategoriesAdapterNew(Context context, int resource,
            List<DDPointCategory> objects) {

        super(context, resource, objects);

        pointCategories = objects;
        mContext = context;
        mResourceId = resource;
    }

    @Override
    public int getCount() {
        // The count is exactly the list size, so there is no extra trailing row here.
        int cnt = pointCategories.size();

        return cnt;
    }

    @Override
    public final int getItemViewType(int position) {

        // Every position is reported as a category row, so the list only ever recycles category
        // rows into getView.
        return ITEM_TYPE_CATEGORY;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewToUse = null;
        viewToUse = getPointCategoryView(position, convertView);

        return viewToUse;
    }

    private View getPointCategoryView(int position, View convertView) {
        ViewHolder holder;
        View viewToUse;

        final DDPointCategory pointCategory = getItem(position);
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The tag check keeps the same reuse rule as the editable adapter: only a row built as a
        // category row is rebound, anything else is inflated anew.
        if (convertView != null && ((ViewHolder)convertView.getTag()).viewTag == ITEM_TYPE_CATEGORY) {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        } else {
            holder = new ViewHolder();

            viewToUse = (View) mInflater.inflate(mResourceId,null);
            holder.categoryIconView = (ImageView) viewToUse.findViewById(R.id.category_icon);
            holder.categorySubjectView = (TextView) viewToUse.findViewById(R.id.category_name);
            holder.viewTag = ITEM_TYPE_CATEGORY;
            viewToUse.setTag(holder);
        }

        // Without a per-category iconUrl, the positive icon variant is always used, since this
        // adapter has no negative mode.
        if (pointCategory.iconUrl != null) {
            Picasso.with(mContext)
                    .load(DDURIUtils.encodedQuery(pointCategory.iconUrl))
                    .fit()
                    .into(holder.categoryIconView);
        } else {
            Picasso.with(mContext)
                    .load(DDURIUtils.encodedQuery(pointCategory.posIconUrl))
                    .fit()
                    .into(holder.categoryIconView);
        }

        // Text and color are set on every bind so a recycled row never keeps the previous
        // category's name.
        holder.categorySubjectView.setText(pointCategory.subject);
        holder.categorySubjectView.setTextColor(mContext.getResources().getColor(R.color.black));

        return viewToUse;
    }

    private class ViewHolder {

        int viewTag;

        ImageView categoryIconView;
        TextView categorySubjectView;

    }

    /**
     * Returning false makes the list check isEnabled for each position rather than assuming all
     * rows are selectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row accepts clicks and selection.
        return true;
    }

    /**
     * Stores the flag and calls notifyDataSetChanged, which makes the list redraw its rows.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        notifyDataSetChanged();

    }


    public void setCallback(PointCategoriesAdapterCallback callback) {
        mCallback = callback;
    }
}
