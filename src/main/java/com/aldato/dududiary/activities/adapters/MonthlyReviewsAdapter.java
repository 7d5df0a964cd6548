/*
 * Shows one row per student's monthly note, with the avatar, the full name and a marker for
 * whether the note is published or still in progress. It also serves a fast-scroll section index
 * keyed on the first letter of each student's pinyin abbreviation. getSections rebuilds all four
 * index structures from the current list, so getPositionForSection, getSectionForPosition and
 * getSectionTitles answer from whatever the last getSections call built. The selection-mode flag
 * is only stored and reported here, and getView does not read it.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.interfaces.DDSectionIndexer;
import com.aldato.dududiary.models.DDMonthlyNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MonthlyReviewsAdapter extends ArrayAdapter<DDMonthlyNote> implements DDSectionIndexer {
    private Context mContext;
    private final int mResourceId;

    private ArrayList<DDMonthlyNote> mMonthlyNotes;

    /**
     * Forward map from a section letter to the position of its first row, and reverse map from
     * each row position to its letter.
     */
    private HashMap<String, Integer> mSection2PosMap;
    private HashMap<Integer, String> mPos2SectionMap;

    /**
     * Section letters in order of first appearance, with titles kept parallel: each title is the
     * first character of the full name of the first student in that section.
     */
    private ArrayList<String> mSectionIndexes;
    private ArrayList<String> mSectionTitles;

    private class ViewHolder {
        ImageView photoImageView;
        TextView studentNameView;
        TextView monthlyReviewed;
        TextView monthlyReviewing;
    }

    private boolean mSelectionMode;

    public MonthlyReviewsAdapter(Context context, int resource, ArrayList<DDMonthlyNote> monthlyNotes) {
        super(context, resource, monthlyNotes);
        mContext = context;
        mMonthlyNotes = monthlyNotes;
        mResourceId = resource;

        mSection2PosMap = new HashMap<>();
        mPos2SectionMap = new HashMap<>();

        mSectionIndexes = new ArrayList<>();
        mSectionTitles = new ArrayList<>();
    }

    @Override
    public Object[] getSections() {
        // Everything is cleared first so that repeated calls do not stack sections from earlier
        // lists.
        mSection2PosMap.clear();
        mPos2SectionMap.clear();
        mSectionTitles.clear();

        HashSet<String> indexSet = new HashSet<>();
        mSectionIndexes.clear();

        for (DDMonthlyNote monthlyNote: mMonthlyNotes) {
            // add new section
            String pinyinAbbr = monthlyNote.student.pinyinAbbr;
            // An empty abbreviation is filed under "#", and any other is filed under its first
            // character, so "zs" gives "z".
            String sectionIndex = pinyinAbbr.isEmpty() ? "#" : pinyinAbbr.substring(0,1);
            // The set only checks for repeats. Sections follow list order rather than alphabetical
            // order, so a list starting with "w", "a" yields sections "w", "a".
            if (!indexSet.contains(sectionIndex)) {
                indexSet.add(sectionIndex);
                mSectionIndexes.add(sectionIndex);
                mSection2PosMap.put(sectionIndex, mMonthlyNotes.indexOf(monthlyNote));
                mSectionTitles.add(monthlyNote.student.fullName.substring(0,1));
            }

            // add position map
            mPos2SectionMap.put(mMonthlyNotes.indexOf(monthlyNote), sectionIndex);
        }

        return mSectionIndexes.toArray(new String[mSectionIndexes.size()]);
    }

    @Override
    public int getPositionForSection(int index) {
        // The index must fall within the sections built by the last getSections call, or the
        // lookup throws.
        String section = mSectionIndexes.get(index);
        return mSection2PosMap.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        String section = mPos2SectionMap.get(position);
        // Returns -1 when the position was not mapped by the last getSections call.
        return mSectionIndexes.indexOf(section);
    }

    @Override
    public Object[] getSectionTitles() {
        return mSectionTitles.toArray(new String[mSectionIndexes.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToUse;

        final DDMonthlyNote student = mMonthlyNotes.get(position);

        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new ViewHolder();
            viewToUse = mInflater.inflate(mResourceId, parent, false);
            holder.photoImageView = (ImageView) viewToUse.findViewById(R.id.student_avatar);
            holder.studentNameView = (TextView) viewToUse.findViewById(R.id.student_name);
            holder.monthlyReviewed = (TextView) viewToUse.findViewById(R.id.student_monthly_reviewed);
            holder.monthlyReviewing = (TextView) viewToUse.findViewById(R.id.student_monthly_reviewing);

            viewToUse.setTag(holder);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }

        // A published note shows the reviewed marker and an unpublished one shows the reviewing
        // marker. With no note, both are hidden.
        if (student.monthlyNote != null) {
            if (student.monthlyNote.published) {
                holder.monthlyReviewed.setVisibility(View.VISIBLE);
                holder.monthlyReviewing.setVisibility(View.GONE);
            } else {
                holder.monthlyReviewed.setVisibility(View.GONE);
                holder.monthlyReviewing.setVisibility(View.VISIBLE);
            }
        } else {
            holder.monthlyReviewed.setVisibility(View.GONE);
            holder.monthlyReviewing.setVisibility(View.GONE);
        }



        // A null gender or "M" uses the boy placeholder, and any other value uses the girl
        // placeholder while the avatar loads.
        if (student.student.gender == null || student.student.gender.equals("M")) {
            Picasso.with(mContext).load(student.student.getAvatarUrlSmall()).fit()
                    .placeholder(R.drawable.boy_pic).into(holder.photoImageView);

        } else {
            Picasso.with(mContext).load(student.student.getAvatarUrlSmall()).fit()
                    .placeholder(R.drawable.girl_pic).into(holder.photoImageView);
        }
        holder.studentNameView.setText(student.student.fullName);

        return viewToUse;
    }

    public boolean selectionMode() {
        return mSelectionMode;
    }

    public void beginSelection() {
        mSelectionMode = true;
    }

    public void endSelection() {
        mSelectionMode = false;
    }
}
