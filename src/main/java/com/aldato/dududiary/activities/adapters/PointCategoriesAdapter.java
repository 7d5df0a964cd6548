/*
 * Backs a list of point categories with one row per category and, while editing is on, one extra
 * trailing "add new" row. getCount and getItemViewType together decide which of the two row kinds
 * a position gets, and getView sends each position to the builder for that kind. Each builder
 * reuses the recycled row only when the ViewHolder tag says it was built for the same kind;
 * otherwise it inflates a fresh one. Clicks on a row's delete button or on the add row go to the
 * callback registered with setCallback, and setEditable switches the row count and delete buttons
 * at once by asking the list to redraw.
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
import com.aldato.dududiary.network.DDURIUtils;

import java.util.List;

public class PointCategoriesAdapter extends ArrayAdapter<DDPointCategory> {


    private static final String TAG = "PointCategoriesAdapter";
    private static final int ITEM_TYPE_CATEGORY = 0;
    private static final int ITEM_TYPE_ADD = 1;
    public interface PointCategoriesAdapterCallback {
        void onDeleteCategory(DDPointCategory pc);
        void onAddNewCategory();

    }

    /**
     * Default callback that does nothing, so clicks made before setCallback is called are ignored
     * instead of dereferencing null.
     */
    private class EmptyCallback implements  PointCategoriesAdapterCallback {

        @Override
        public void onDeleteCategory(DDPointCategory pc) {

        }

        @Override
        public void onAddNewCategory() {

        }
    }

    /**
     * Picasso transformation that scales a bitmap so its longer side matches the target size while
     * keeping the aspect ratio.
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
            // The longer side is the divisor, so for a 200x100 source and a 50x50 target, sizeW =
            // 50/200*200 = 50 and sizeH = 50/200*100 = 25.
            int size = Math.max(source.getWidth(), source.getHeight());

            int sizeW = (int) ((float) mTargetW / size * source.getWidth());
            int sizeH = (int) ((float) mTargetH / size * source.getHeight());

            Bitmap result = Bitmap.createScaledBitmap(source, sizeW, sizeH, false);
            // Picasso expects the source to be recycled when a different bitmap is returned;
            // recycling it when createScaledBitmap hands back the same instance would destroy the
            // result.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell transformed images apart in its memory cache.
            return "DuduIcon";
        }
    }

    private PointCategoriesAdapterCallback mCallback = new EmptyCallback();
    private final List<DDPointCategory> pointCategories;
    private final Context mContext;
    private final int mResourceId;
    /**
     * Chooses between the positive and negative icon when a category has no iconUrl of its own.
     */
    private final boolean mPositive;
    /**
     * When true, the list gains the add row and non-default categories show a delete button.
     */
    private boolean mEditable;

    private ScaleTransformation mTransform;

    public PointCategoriesAdapter(Context context, int resource,
            List<DDPointCategory> objects, boolean positive) {

        super(context, resource, objects);

        pointCategories = objects;
        mContext = context;
        mResourceId = resource;
        mPositive = positive;
    }

    @Override
    public int getCount() {
        int cnt = pointCategories.size();
        // The add row is counted only in edit mode: with 3 categories and editing on, the count is
        // 4 and position 3 becomes the add row.
        if (mEditable) {
            cnt++;
        }
        return cnt;
    }

    @Override
    public final int getItemViewType(int position) {

        // rows past the categories show the "add new" item
        return position <= pointCategories.size() - 1 ? ITEM_TYPE_CATEGORY : ITEM_TYPE_ADD;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewToUse = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_CATEGORY:
                viewToUse = getPointCategoryView(position, convertView);
                break;
            case ITEM_TYPE_ADD:
                viewToUse = getAddView(position, convertView);
                break;
        }

        return viewToUse;
    }

    private View getPointCategoryView(int position, View convertView) {
        ViewHolder holder;
        View viewToUse;
        final DDPointCategory pointCategory = getItem(position);
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The tag check stops a recycled add row, which has no icon, name or button views, from
        // being reused as a category row.
        if (convertView != null && ((ViewHolder)convertView.getTag()).viewTag == ITEM_TYPE_CATEGORY) {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        } else {
            holder = new ViewHolder();

            viewToUse = (View) mInflater.inflate(mResourceId,null);
            holder.categoryIconView = (ImageView) viewToUse.findViewById(R.id.category_icon);
            holder.categorySubjectView = (TextView) viewToUse.findViewById(R.id.category_name);
            holder.deleteBtn = (ImageButton) viewToUse.findViewById(R.id.delete_btn);
            holder.viewTag = ITEM_TYPE_CATEGORY;
            viewToUse.setTag(holder);
        }

        // A category's own iconUrl takes priority; only when it is null is the positive or
        // negative variant chosen by the adapter's mode. fit() defers loading until the ImageView
        // has been measured.
        if (pointCategory.iconUrl != null) {
            Picasso.with(mContext)
                    .load(DDURIUtils.encodedQuery(pointCategory.iconUrl))
                    .fit()
                    .into(holder.categoryIconView);
        } else {
            Picasso.with(mContext)
                    .load(DDURIUtils.encodedQuery(mPositive ? pointCategory.posIconUrl : pointCategory.negIconUrl))
                    .fit()
                    .into(holder.categoryIconView);
        }

        // Default categories can never be deleted, so their button stays hidden even in edit mode.
        if (mEditable && !pointCategory.isDefault) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, because a recycled row may now show a different
        // category than the one captured before.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onDeleteCategory(pointCategory);

            }
        });

        holder.categorySubjectView.setText(pointCategory.subject);
        holder.categorySubjectView.setTextColor(mContext.getResources().getColor(R.color.black));

        return viewToUse;
    }

    /**
     * Builds the trailing add row from its own fixed layout rather than mResourceId.
     */
    private View getAddView(int position, View convertView) {
        View viewToUse;

        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView != null && ((ViewHolder)convertView.getTag()).viewTag == ITEM_TYPE_ADD) {
            viewToUse = convertView;
            ViewHolder holder = (ViewHolder) viewToUse.getTag();
        } else {
            viewToUse = (View) mInflater.inflate(R.layout.category_add_new, null);
            ViewHolder holder = new ViewHolder();
            holder.viewTag = ITEM_TYPE_ADD;
            viewToUse.setTag(holder);

        }

        // The whole row is the click target, so tapping anywhere on it asks the callback to start
        // adding a category.
        viewToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onAddNewCategory();
            }
        });

        return viewToUse;
    }

    /**
     * Cached child views of a row; viewTag records which row kind the row was inflated for, so the
     * reuse checks can reject the wrong kind.
     */
    private class ViewHolder {

        int viewTag;

        ImageView categoryIconView;
        TextView categorySubjectView;
        ImageButton deleteBtn;

    }

    /**
     * notifyDataSetChanged makes the list ask for getCount again, which adds or removes the add
     * row and rebinds the delete buttons.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        notifyDataSetChanged();

    }

    public void setCallback(PointCategoriesAdapterCallback callback) {
        mCallback = callback;
    }
}
