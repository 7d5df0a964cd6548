/*
 * Shows point categories as a grid of icons with names, with an optional trailing add cell. Edit
 * mode adds that cell to the count and shows delete buttons on non-default categories. Clicks on
 * delete or add go to the listener set with setActionListener; until then that listener does
 * nothing. getItemViewType splits positions into category cells and the add cell, and each bind
 * method re-inflates a recycled view whose holder carries the other type. ScaleTransform is a
 * Picasso transformation that resizes a bitmap relative to its larger side.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.network.ImageUrls;

import java.util.List;

public class PointCategoryAdapter extends ArrayAdapter<DDPointCategory> {
    private static final String TAG = "PointCategoriesAdapter";

    /**
     * These ids also serve as view-type indexes below getViewTypeCount, which reports two.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_ADD = 1;

    private final boolean positiveIcons;
    private final List<DDPointCategory> categories;
    private final Context context;
    private final int layoutResId;

    /**
     * Starts as a no-op listener, so clicks before setActionListener need no null check.
     */
    private CategoryActionListener actionListener = new NoOpCategoryListener();

    /**
     * Scales by the target size over the larger side. For example, 40x30 with a target of 100
     * gives a 100x75 result. Each side of the result is at least 1.
     */
    public static class ScaleTransform implements Transformation {
        private final int width;
        private final int height;

        public ScaleTransform(int width, int height) {
            this.width = width;
            this.height = height;
        }



        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = width;

            int largeSide = Math.max(source.getWidth(), source.getHeight());
            int sourceWidth = Math.max(1, (int) (source.getWidth() * ((float) targetWidth / largeSide)));
            int sourceHeight = Math.max(1, (int) (source.getHeight() * ((float) height / largeSide)));
            Bitmap result = Bitmap.createScaledBitmap(source, sourceWidth,
                    sourceHeight, false);
            // Picasso expects a transformation to recycle the source when it returns a different
            // bitmap.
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

    private ScaleTransform iconTransform;

    private boolean editMode;

    public PointCategoryAdapter(Context context, int viewItemResId, List<DDPointCategory>
            rewardCategories, boolean positiveRewards) {
        super(context, viewItemResId, rewardCategories);
        this.categories = rewardCategories;
        this.context = context;
        this.layoutResId = viewItemResId;
        this.positiveIcons = positiveRewards;
    }

    @Override
    public int getCount() {
        // In edit mode the count is one past the list size. For example, three categories give
        // four cells, and the last one is the add cell.
        int colors = categories.size();
        if (editMode) {
            colors += 1;
        }
        return colors;
    }

    @Override
    public final int getItemViewType(int position) {
        // Any position past the last list index is the add cell, so this yields TYPE_ADD only
        // while edit mode supplies the extra position.
        return (position <= (this.categories.size() - 1)) ? TYPE_CATEGORY : TYPE_ADD;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        switch (getItemViewType(position)) {
            case TYPE_CATEGORY:
                result = bindCategoryView(position, convertView);
                break;
            case TYPE_ADD:
                result = bindAddView(position, convertView);
                break;
        }
        return result;
    }

    private View bindCategoryView(final int position, View convertView) {
        final DDPointCategory category = getItem(position);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        CategoryHolder holder = null;
        // The tag check re-inflates a view that was built as an add cell, whose holder has no icon
        // or name views.
        if (convertView == null || ((CategoryHolder)convertView.getTag()).viewType != TYPE_CATEGORY) {
            holder = new CategoryHolder();
            convertView = inflater.inflate(this.layoutResId, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.category_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.category_name);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_btn);
            holder.viewType = TYPE_CATEGORY;
            convertView.setTag(holder);

        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        // An explicit iconUrl wins; otherwise positiveIcons chooses between the positive and
        // negative icon URLs.
        if (category.iconUrl != null) {
            Picasso.with(this.context).load(ImageUrls.getFullUrl(category.iconUrl)).fit().into(holder.iconView);
        } else {
            Picasso.with(this.context).load(ImageUrls.getFullUrl((this.positiveIcons ? category.posIconUrl : category.negIconUrl))).fit().into(holder.iconView);
        }

        // Selected state is written only while selectable is on; otherwise the view keeps whatever
        // state it had.
        if (this.selectable) {
            holder.iconView.setSelected(category.selected());
        }

        // The null check lets layouts without a delete button use this adapter.
        if (holder.deleteButton != null) {
            if (editMode) {
                // Default categories can't be deleted from here, so their button stays hidden even
                // in edit mode.
                holder.deleteButton.setVisibility(category.isDefault ? View.GONE : View.VISIBLE);
                // The listener captures this row's category, so a new one is set on every bind to
                // match the recycled row.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onDeleteCategory(category);
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }
        holder.nameView.setText(category.subject);
        return convertView;

    }

    private View bindAddView(int position, View convertView) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        CategoryHolder holder = null;
        if (convertView == null || ((CategoryHolder)convertView.getTag()).viewType != TYPE_ADD) {
            convertView = inflater.inflate(R.layout.category_add_new, null);
            holder = new CategoryHolder();
            holder.viewType = TYPE_ADD;
            convertView.setTag(holder);

        } else {
            holder = (CategoryHolder)convertView.getTag();
        }

        // The whole add cell is clickable and reports to onAddCategory.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            actionListener.onAddCategory();
            }
        });

        return convertView;

    }

    /**
     * viewType records which layout the view was inflated from, so the bind methods can tell
     * whether a recycled view fits.
     */
    private class CategoryHolder {
        ImageView iconView;
        ImageButton deleteButton;
        TextView nameView;
        int viewType;
    }

    public interface  CategoryActionListener {
        void onDeleteCategory(DDPointCategory category);
        void onAddCategory();
    }

    /**
     * notifyDataSetChanged makes the grid re-query getCount, so the add cell appears or disappears
     * at once.
     */
    public void setEditMode(boolean enable) {
        this.editMode = enable;
        this.notifyDataSetChanged();
    }

    public void setActionListener(CategoryActionListener listener) {
        this.actionListener = listener;
    };

    private class NoOpCategoryListener implements  CategoryActionListener {
        @Override
        public void onDeleteCategory(DDPointCategory category) {

        }

        @Override
        public void onAddCategory() {

        }
    }

    private boolean selectable;

    /**
     * No refresh is triggered here; the new value applies when rows are next bound.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
