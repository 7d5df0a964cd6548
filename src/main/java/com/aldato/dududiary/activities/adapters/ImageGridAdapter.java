/*
 * Fills an image grid whose first cell is a camera shortcut, followed by one cell per ImageItem.
 * getCount reports one more than the list size, and getView shifts every later position back by
 * one before reading the item. With three images the count is four, and cell 2 shows item 1.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.imagechoose.ImageItem;

import java.util.List;

public class ImageGridAdapter extends ArrayAdapter<ImageItem> {
    private int layoutResId;
    private Context context;

    public ImageGridAdapter(Context context, int itemResId, List<ImageItem> objects, boolean
            showCamera) {
        super(context, itemResId, objects);
        this.context = context;
        this.layoutResId = itemResId;
    }

    @Override
    public int getCount() {
        // Adds one for the leading camera cell, so an empty list still yields a single cell.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        ImageGridHolder holder = null;
        if (convertView == null) {
            holder = new ImageGridHolder();
            convertView = inflater.inflate(this.layoutResId, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }

        // The first cell is the camera shortcut; images start at position 1
        if (position == 0) {
            // Opaque light grey background behind the camera icon.
            holder.imageView.setBackgroundColor(0xffdddddd);
            // The camera icon is centred at its own size, while photo cells use CENTER_CROP to
            // fill the cell.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.camera_shot);
        } else {
            // Subtracting one turns the grid position into a list index, so position 1 reads item
            // 0.
            ImageItem item = getItem(position - 1);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // displayName is parsed as a URI string, and the view loads the image from it
            // directly.
            Uri mImageUri = Uri.parse(item.displayName);
            holder.imageView.setImageURI(mImageUri);
        }
        return convertView;
    }

    private class ImageGridHolder {
        ImageView imageView;
    }
}
