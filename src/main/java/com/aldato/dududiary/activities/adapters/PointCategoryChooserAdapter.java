/*
 * Shows point categories as a plain grid for picking one, each cell holding an icon and a black
 * name. getCount matches the list size, and bindCategoryView binds every position as a category
 * cell. setItemsEnabled turns all cells on or off together through isEnabled and refreshes the
 * grid. ChooserScaleTransform is a Picasso transformation that resizes a bitmap relative to its
 * larger side.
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
import com.aldato.dududiary.network.ImageUrls;

import java.util.List;

public class PointCategoryChooserAdapter extends ArrayAdapter<DDPointCategory> {
    private static final String TAG = "PointCategoriesAdapterNew";

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_ADD = 1;

    private final List<DDPointCategory> categories;
    private final Context context;
    private final int layoutResId;

    /**
     * Starts true, so cells respond to clicks until setItemsEnabled(false) is called.
     */
    private boolean itemsEnabled = true;
    /**
     * Starts as a no-op listener, so no null check is needed before setActionListener.
     */
    private CategoryClickListener actionListener = new NoOpChooserListener();

    /**
     * Same scaling as ScaleTransform. For example, 40x30 with a target of 100 becomes 100x75.
     */
    public static class ChooserScaleTransform implements Transformation {
        private final int width;
        private final int height;

        public ChooserScaleTransform(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = width;

            int largeSide = Math.max(source.getWidth(), source.getHeight());
            // Truncation can give 0 for a very thin image, and Math.max lifts it to 1, since
            // createScaledBitmap rejects a size of 0. For example, a 1x300 source with a target of
            // 100 gives a width of 0.33, truncated to 0 and raised to 1.
            int sourceWidth = Math.max(1, (int) (source.getWidth() * ((float) targetWidth / largeSide)));
            int sourceHeight = Math.max(1, (int) (source.getHeight() * ((float) height / largeSide)));
            Bitmap result = Bitmap.createScaledBitmap(source, sourceWidth,
                    sourceHeight, false);
            // Picasso expects the source to be recycled when a different bitmap is returned.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "DuduIcon";
        }
    }

    private ChooserScaleTransform iconTransform;

    public PointCategoryChooserAdapter(Context context, int viewItemResId, List<DDPointCategory>
            rewardCategories) {
        super(context, viewItemResId, rewardCategories);
        this.categories = rewardCategories;
        this.context = context;
        this.layoutResId = viewItemResId;
    }

    @Override
    public int getCount() {
        // Exactly one cell per category; there is no trailing add cell.
        return categories.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return TYPE_CATEGORY;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = bindCategoryView(position, convertView);
        return result;
    }

    private View bindCategoryView(int position, View convertView) {
        final DDPointCategory category = getItem(position);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        ChooserHolder holder = null;
        // A recycled view is reused only if its holder was built for a category cell.
        if (convertView == null || ((ChooserHolder)convertView.getTag()).viewType != TYPE_CATEGORY) {
            holder = new ChooserHolder();
            convertView = inflater.inflate(this.layoutResId, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.category_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.category_name);
            holder.viewType = TYPE_CATEGORY;
            convertView.setTag(holder);

        } else {
            holder = (ChooserHolder) convertView.getTag();
        }
        // An explicit iconUrl wins; otherwise the positive icon URL is used, as this adapter has
        // no negative mode.
        if (category.iconUrl != null) {
            Picasso.with(this.context).load(ImageUrls.getFullUrl(category.iconUrl)).fit().into(holder.iconView);
        } else {
            Picasso.with(this.context).load(ImageUrls.getFullUrl(category.posIconUrl)).fit().into(holder.iconView);
        }

        holder.nameView.setText(category.subject);
        // The text colour is reset to black on every bind, overriding whatever the layout sets.
        holder.nameView.setTextColor(this.context.getResources().getColor(R.color.black));

        return convertView;

    }

    private class ChooserHolder {
        ImageView iconView;
        TextView nameView;
        int viewType;
    }

    public interface  CategoryClickListener {
        void onCategoryClick(DDPointCategory category);

    }

    /**
     * Returning false makes the grid ask isEnabled for each position instead of treating every
     * cell as clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The answer is the same for every position, so cells are enabled or disabled as a group.
        return itemsEnabled;
    }

    public void setItemsEnabled(boolean itemsEnabled) {
        // notifyDataSetChanged lets the grid redraw and re-check isEnabled after the flag flips.
        this.itemsEnabled = itemsEnabled;
        this.notifyDataSetChanged();
    }

    public void setActionListener(CategoryClickListener listener) {
        this.actionListener = listener;
    };

    private class NoOpChooserListener implements CategoryClickListener {
        @Override
        public void onCategoryClick(DDPointCategory category) {

        }
    }

}
