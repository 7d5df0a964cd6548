/*
 * Lists the main points, each row showing the point's name with its category count and a colour
 * swatch. getView picks one of two styles. A point with no categories gets a per-position
 * placeholder icon and the empty text colour and size. A point with categories gets its own colour
 * as background and the filled text style. getItem and getPoint both read the adapter's own points
 * list.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDMainPoint;

import java.util.ArrayList;

public class MainPointAdapter extends ArrayAdapter {
    /**
     * These sizes go to setTextSize, which treats them as scaled pixels.
     */
    private final static int EMPTY_TEXT_SIZE = 14;
    private final static int FILLED_TEXT_SIZE = 13;

    private final static int EMPTY_TEXT_COLOR = Color.parseColor("#e47a6c");
    private final static int FILLED_TEXT_COLOR = Color.parseColor("#bfbfbf");

    private ArrayList<DDMainPoint> points;
    private Context context;
    private LayoutInflater inflater;
    private int layoutResId;

    /**
     * Looked up by row position rather than by any field of the point; the five entries cover
     * positions 0 to 4.
     */
    private Integer[] iconResIds = new Integer[] {
            R.drawable.view_edu_point_nothig,
            R.drawable.view_life_point_nothing,
            R.drawable.view_social_point_nothing,
            R.drawable.view_course_point_nothing,
            R.drawable.view_study_point_nothing
    };

    @Override
    public Object getItem(int position) {
        return this.getPoint(position);
    }

    public MainPointAdapter(Context context, int layoutResId, ArrayList<DDMainPoint> objects) {
        super(context, layoutResId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
        this.points = objects;
    }

    public DDMainPoint getPoint(int index) {
        return this.points.get(index);
    }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MainPointHolder holder = null;
            // The inflater is fetched on the first bind and cached in the field.
            if (this.inflater == null) {
                this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (convertView == null) {
                convertView = inflater.inflate(this.layoutResId, null);
                holder = new MainPointHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.main_point_name);
                holder.colorView = convertView.findViewById(R.id.main_point_color);
                convertView.setTag(holder);
            } else {
                holder = (MainPointHolder) convertView.getTag();
            }

            // For a point named "Study" with three categories, the row reads "Study(3)".
            holder.nameView.setText(String.format("%s(%d)", getPoint(position).name, getPoint(position).pointCategories.size()));
            // Both branches set the background, text colour and text size, so a recycled row never
            // keeps the other style.
            if (getPoint(position).pointCategories.size() == 0) {
                holder.colorView.setBackgroundResource(this.iconResIds[position]);
                holder.nameView.setTextColor(EMPTY_TEXT_COLOR);
                holder.nameView.setTextSize(EMPTY_TEXT_SIZE);
            } else {
                holder.colorView.setBackgroundColor(getPoint(position).color);
                holder.nameView.setTextColor(FILLED_TEXT_COLOR);
                holder.nameView.setTextSize(FILLED_TEXT_SIZE);
            }
            return convertView;
        }

    private class MainPointHolder {
        TextView nameView;
        View   colorView;
    }


}
