/*
 * Lists students' monthly notes and builds a section index from the first letter of each student's
 * pinyinAbbr. getSections rebuilds four shared structures on every call: the section letters in
 * order of first appearance, the first row of each section, the section of every row, and a
 * display name per section. getPositionForSection, getSectionForPosition and getSectionNames only
 * read what the last getSections call left, so getSections must run first. getView binds each
 * row's name, reviewed badge and avatar.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.list.IndexedSections;
import com.aldato.dududiary.models.DDMonthlyNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MonthlyNoteAdapter extends ArrayAdapter<DDMonthlyNote> implements IndexedSections {
    private ArrayList<DDMonthlyNote> notes;
    private Context context;
    private final int itemLayoutId;

    /**
     * Maps each section letter to the first row whose pinyinAbbr starts with it.
     */
    private HashMap<String, Integer> sectionPositions;
    /**
     * Maps a row position to its section letter; rows without a pinyinAbbr have no entry.
     */
    private HashMap<Integer, String> positionSections;
    private ArrayList<String> sectionLetters;
    private ArrayList<String> sectionNames;
    private boolean selectionMode;

    public MonthlyNoteAdapter(Context context, int viewItemIds, ArrayList<DDMonthlyNote> objects) {
        super(context, viewItemIds, objects);
        this.context = context;
        this.notes = objects;
        this.itemLayoutId = viewItemIds;
        this.sectionPositions = new HashMap<>();
        this.positionSections = new HashMap<>();
        this.sectionLetters = new ArrayList<>();
        this.sectionNames = new ArrayList<>();
    }

    @Override
    public Object[] getSections() {
        this.sectionPositions.clear();
        this.positionSections.clear();
        this.sectionNames.clear();

        // Tracks letters already seen, so each letter opens only one section, in list order rather
        // than alphabetical order. For example, abbreviations "ZS", "LS" and "ZW" give sections Z
        // and L. Z starts at row 0 and L at row 1, and row 2 is placed in Z.
        HashSet<String> set = new HashSet<String>();
        this.sectionLetters.clear();
        for (DDMonthlyNote note : this.notes) {
            // Notes with no pinyinAbbr are skipped, so they join no section.
            if (TextUtils.isEmpty(note.student.pinyinAbbr)) {
                continue;
            }
            String tag = note.student.pinyinAbbr.substring(0, 1);
            if (!set.contains(tag)) {
                set.add(tag);
                this.sectionLetters.add(tag);
                this.sectionPositions.put(tag, this.notes.indexOf(note));
                this.sectionNames.add(note.student.fullName.substring(0, 1));
            }
            this.positionSections.put(this.notes.indexOf(note), tag);
        }
        return this.sectionLetters.toArray(new String[this.sectionLetters.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Throws if getSections has not run or sectionIndex is past the last letter, since the
        // list is then too short.
        String tag = this.sectionLetters.get(sectionIndex);
        return this.sectionPositions.get(tag);
    }

    @Override
    public int getSectionForPosition(int itemPosition) {
        // A row with no entry yields a null tag, which indexOf reports as -1.
        String tag = this.positionSections.get(itemPosition);
        return this.sectionLetters.indexOf(tag);
    }

    // First character of the full name for each section, filled by getSections()
    @Override
    public Object[] getSectionNames() {
        return this.sectionNames.toArray(new String[this.sectionLetters.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DDMonthlyNote item = notes.get(position);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MonthlyNoteHolder holder = null;
        if (convertView == null) {
            holder = new MonthlyNoteHolder();
            // Inflating with the parent but without attaching keeps the layout's own parameters.
            convertView = inflater.inflate(this.itemLayoutId, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.student_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.reviewedIcon = (ImageView) convertView.findViewById(R.id.student_monthly_reviewed);

            convertView.setTag(holder);
        } else {
            holder = (MonthlyNoteHolder) convertView.getTag();
        }

        // The reviewed badge shows once at least one note is published; GONE frees its space
        // otherwise.
        if (item.publishedCount > 0) {
            holder.reviewedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reviewedIcon.setVisibility(View.GONE);
        }

        // Any gender value other than null or "M" picks the girl placeholder, which shows while
        // the avatar loads.
        if (item.student.gender == null || item.student.gender.equals("M")) {
            // show boy avatar if gender not specified
            Picasso.with(this.context).load(item.student.getAvatarUrlSmall())
                    .fit().placeholder(R.drawable.boy_avatar_placeholder).into(holder.avatarView);
        } else {
            // show girl avatar
            Picasso.with(this.context).load(item.student.getAvatarUrlSmall())
                    .fit().placeholder(R.drawable.girl_avatar_placeholder).into(holder.avatarView);
        }

        holder.nameView.setText(item.student.fullName);
        return convertView;
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    public void enableSelectionMode() {
        this.selectionMode = true;
    }

    public void disableSelectionMode() {
        this.selectionMode = false;
    }

    private class MonthlyNoteHolder {
        ImageView avatarView;
        ImageView reviewedIcon;
        TextView nameView;
    }
}
