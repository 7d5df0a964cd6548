/*
 * Shows avatars as rows, each holding a name and an image loaded with Picasso from the avatar's
 * medium-size URL. Rows are inflated from item_dudu_avatar only when no recycled view is given,
 * and their two views are cached in an AvatarHolder tagged on the row. Each getView call rebinds
 * the name and image for the given position.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDDuduAvatar;
import com.aldato.dududiary.models.DDStudent;

import java.util.ArrayList;

public class DuduAvatarAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<DDDuduAvatar> avatars;
    private DDStudent student;

    public DuduAvatarAdapter(Context context, ArrayList<DDDuduAvatar> records, DDStudent student) {
        mContext = context;

        // Held by reference; getCount, getItem and getView read it on each call, so changes to the
        // caller's list show after the adapter is notified.
        avatars = records;
        this.student = student;
    }

    @Override
    public int getCount() {
        return avatars.size();
    }

    @Override
    public Object getItem(int position) {
        return avatars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not identify an avatar across reorders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarHolder holder;
        // The inflater is created lazily from the context on the first row.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dudu_avatar, null);
            holder = new AvatarHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textView_duduName);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView_duduAvatar);

            convertView.setTag(holder);

        } else {
            holder = (AvatarHolder) convertView.getTag();
        }

        DDDuduAvatar current = avatars.get(position);
        holder.nameView.setText(current.name);
        // Picasso ties each request to its target ImageView, so loading into a recycled row's
        // image view supersedes any load still pending for the avatar it showed before.
        Picasso.with(mContext).load(current.getMediumUrl()).into(holder.avatarView);
        return convertView;
    }

    private class AvatarHolder {
        TextView nameView;
        ImageView avatarView;
    }
}
