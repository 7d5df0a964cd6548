/*
 * Lists the visibility scopes that a DDVisibility offers as rows for a ListView-style widget. Each
 * row shows the scope's description and a radio-style indicator, and one scope also shows an
 * arrow. getCount, getItem and getView each call getAvailableScopes again on every call, so the
 * rows follow the DDVisibility object that was passed in. Row views are reused through a holder
 * kept in each view's tag.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDVisibility;

public class PostVisibilityListAdapter extends BaseAdapter {
    private static final String TAG = "PostVisibilityListAdapter";

    private Context context;
    private LayoutInflater inflater;

    private DDVisibility visibility;

    public PostVisibilityListAdapter(Context context, DDVisibility visibility) {
        this.context = context;
        this.visibility = visibility;
    }

    @Override
    public int getCount() {
        return visibility.getAvailableScopes().size();
    }

    @Override
    public Object getItem(int i) {
        return visibility.getAvailableScopes().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The inflater is fetched lazily on the first getView call and reused afterwards.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        ItemViewHolder holder;

        // A new row looks up its child views once and stores them in its tag. Recycled rows read
        // the holder back instead of searching the view tree again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_post_visibility, null);

            holder = new ItemViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.visibility_item);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.visibility_description);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
            holder.indicatorImage = (ImageView) convertView.findViewById(R.id.indicator);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.descriptionText.setText(
                DDVisibility.getVisibilityDescription(context, visibility.getAvailableScopes().get(i)));

        // Only the selected-parents scope shows the arrow. INVISIBLE keeps the arrow's space in
        // every other row.
        if (visibility.getAvailableScopes().get(i) == DDVisibility.Scope.VISIBILITY_SELECTED_PARENTS) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.INVISIBLE);
        }

        // Checks the row whose scope is the one currently set on the visibility object, comparing
        // the two by reference with ==.
        if (visibility.getAvailableScopes().get(i) == visibility.getScope()) {
            holder.indicatorImage.setImageResource(R.drawable.checked_circle);
        } else {
            holder.indicatorImage.setImageResource(R.drawable.unchecked_circle);
        }

        return convertView;
    }

    private class ItemViewHolder {
        RelativeLayout itemLayout;
        TextView descriptionText;
        ImageView arrowImage;
        ImageView indicatorImage;
    }
}
