/*
 * Shows a list of comment strings, one text row per entry, using the view-holder pattern so
 * recycled rows skip the view lookups. getItem and getComment both read the adapter's own comments
 * list, and getView binds the string at the row position into the row's text view.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldato.dududiary.R;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter {

    private ArrayList<String> comments;
    private Context context;

    /**
     * Returns the string from the comments field rather than going through the superclass lookup.
     */
    @Override
    public Object getItem(int position) {
        return this.getComment(position);
    }

    public CommentAdapter(Context context, ArrayList<String> objects) {
        super(context, R.layout.item_comment_view, objects);
        this.context = context;
        this.layoutResId = R.layout.item_comment_view;
        this.comments = objects;
    }

    public String getComment(int index) {
        return this.comments.get(index);
    }

    private LayoutInflater inflater;
    private int layoutResId;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder = null;
        // The inflater is fetched on the first bind and cached in the field for later rows.
        if (this.inflater == null) {
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(this.layoutResId, null);
            holder = new CommentHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_comment);

            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set in its tag on first inflation, so the
            // view lookup is not repeated.
            holder = (CommentHolder) convertView.getTag();
        }

        holder.textView.setText(this.comments.get(position));
        return convertView;
    }

    private class CommentHolder {
        TextView textView;
    }
}
