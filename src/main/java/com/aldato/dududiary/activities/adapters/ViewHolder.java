/*
 * Holds one inflated row view plus a per-id cache of its child views, and is stored as the row's
 * tag so a recycled row leads back to its holder. obtain either inflates a new row or takes the
 * existing holder from convertView and updates its position. The setters look views up through
 * findView and return the holder, so calls can be chained.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ViewHolder {

    private View root;
    private final SparseArray<View> views;

    private int position;

    private Context context;


    /**
     * Inflating with parent and attachToRoot false applies the parent's layout params without
     * adding the row; the adapter returns it. Tagging the root with this holder is what lets
     * obtain recover it later.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutResourceId, int position) {
        this.position = position;
        views = new SparseArray<View>();
        root = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        root.setTag(this);

        this.context = context;
    }

    // -----------------------------------------------------------------------------
    // Public API

    public static ViewHolder obtain(Context context,
            View convertView,
            ViewGroup parent,
            int layoutId,
            int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        }
        else {
            // Assumes convertView was created by this class; a view tagged with anything else
            // fails the cast.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }

        return holder;
    }

    public View getRootView() {
        return root;
    }

    // Looks up a child view once and caches it by id
    public <T extends View> T findView(int resId) {
        // A null lookup result is cached too, but since null counts as a miss the search repeats
        // on every call for that id.
        View view = views.get(resId);
        if (view == null) {
            view = root.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so a mismatch between the expected type and the real view
        // surfaces as a ClassCastException at the call site.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String value) {
        TextView textView = findView(viewId);
        textView.setText(value);
        return this;
    }

    public ViewHolder setText(int viewId, CharSequence value) {
        TextView textView = findView(viewId);
        textView.setText(value);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int imageResId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder loadImage(int viewId, String url) {
        ImageView imageView = findView(viewId);
        // fit() scales to the view's measured bounds and centerCrop() trims whatever overflows, so
        // the image fills the view.
        Picasso.with(context)
                .load(url)
                .fit()
                .centerCrop()
                .into(imageView);

        return this;
    }

    /**
     * Updated by obtain on reuse, so it reflects the item currently bound rather than the one the
     * row was created for.
     */
    public int getPosition() {
        return position;
    }

}
