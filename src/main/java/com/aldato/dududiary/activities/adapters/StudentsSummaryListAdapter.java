/*
 * Shows students with an avatar and a name, and optionally the name of each student's main parent.
 * It builds the same kind of letter index over the list for fast scrolling. getSections fills the
 * lookup maps in one pass over the students in list order. getPositionForSection,
 * getSectionForPosition and getSectionTitles only read those maps, so getSections must run first
 * and again after the list changes. Whether the parent line appears is fixed when the adapter is
 * built.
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

import com.aldato.dududiary.R;
import com.aldato.dududiary.interfaces.DDSectionIndexer;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class StudentsSummaryListAdapter extends ArrayAdapter<DDStudent> implements DDSectionIndexer {

    private final static String TAG = StudentsSummaryListAdapter.class.getSimpleName();

    private final List<DDStudent> mStudents;
    private final Context mContext;
    private final int mResourceId;

    /**
     * This is set once in the constructor, and the two-argument constructor passes false, which
     * hides the parent info area on every row.
     */
    private boolean mShowParentName;

    private HashMap<String, Integer> mSection2PosMap;
    private HashMap<Integer, String> mPos2SectionMap;

    private ArrayList<String> mSectionIndexes;
    private ArrayList<String> mSectionTitles;

    private class ViewHolder {
        ImageView photoImageView;
        TextView studentNameView;
        TextView parentNameView;
        View studentInfoView;
        View inactiveTagView;
    }

    public StudentsSummaryListAdapter(Context context, List<DDStudent> students) {
        this(context, students, false);
    }

    public StudentsSummaryListAdapter(Context context, List<DDStudent> students, boolean showParentName) {
        super(context, R.layout.adapter_student_summary_item, students);

        mStudents = students;
        mContext = context;
        mResourceId = R.layout.adapter_student_summary_item;
        mSection2PosMap = new HashMap<>();
        mPos2SectionMap = new HashMap<>();
        mSectionIndexes = new ArrayList<>();
        mSectionTitles = new ArrayList<>();
        mShowParentName = showParentName;
    }

    // DDSectionIndexer methods
    @Override
    public Object[] getSections() {
        // Clearing first drops keys and positions left from an earlier list.
        mSection2PosMap.clear();
        mPos2SectionMap.clear();
        mSectionTitles.clear();

        final HashSet<String> indexSet = new HashSet<>();
        mSectionIndexes.clear();

        // Sections follow list order, and each section's start and title come from the first
        // student with that initial. An empty pinyinAbbr goes to section "#". fullName must be
        // non-empty, because substring(0, 1) throws on an empty string.
        for( DDStudent s : mStudents) {
            String i = s.pinyinAbbr.isEmpty() ? "#" : s.pinyinAbbr.substring(0, 1);
            if(!indexSet.contains(i)) {
                indexSet.add(i);
                mSectionIndexes.add(i);
                mSection2PosMap.put(i, mStudents.indexOf(s));
                mSectionTitles.add(s.fullName.substring(0, 1));
            }
            mPos2SectionMap.put(mStudents.indexOf(s), i);
        }

        String sections[] = new String[ mSectionIndexes.size() ];
        return mSectionIndexes.toArray(sections);
    }

    @Override
    public int getPositionForSection(int i) {
        // i must be an index from the last getSections result, or get throws.
        String section = mSectionIndexes.get(i);
        return mSection2PosMap.get(section);
    }

    @Override
    public int getSectionForPosition(int i) {
        // A position the last getSections did not see maps to null, and indexOf(null) then gives
        // -1.
        String section = mPos2SectionMap.get(i);
        return mSectionIndexes.indexOf(section);
    }

    @Override
    public Object[] getSectionTitles() {
        // The titles run parallel to the keys from getSections, one per section.
        String[] titles = new String[ mSectionIndexes.size() ];
        return mSectionTitles.toArray(titles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DDStudent student = getItem(position);

        final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        View viewToUse;

        if (convertView == null) {
            holder = new ViewHolder();

            viewToUse = mInflater.inflate(mResourceId, null);

            holder.photoImageView = (ImageView) viewToUse.findViewById(R.id.student_avatar);
            holder.studentNameView = (TextView) viewToUse.findViewById(R.id.student_name);
            holder.parentNameView = (TextView) viewToUse.findViewById(R.id.parent_name);
            holder.studentInfoView = viewToUse.findViewById(R.id.student_info_tag);
            holder.inactiveTagView = viewToUse.findViewById(R.id.inactive_tag);

            viewToUse.setTag(holder);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }


        // Avatar and name are set on every bind, replacing whatever a recycled row showed.
        DDUtils.loadAvatar(mContext, student.gender, student.avatarUrlSmall, holder.photoImageView);
        holder.studentNameView.setText(student.fullName);

        if( mShowParentName ) {
            holder.studentInfoView.setVisibility(View.VISIBLE);
            // A parent counts only if it exists and has a non-empty name, and otherwise the
            // inactive tag shows in place of the parent name.
            if( student.mainParent != null && !TextUtils.isEmpty(student.mainParent.fullName) ) {
                holder.parentNameView.setText(student.mainParent.fullName);
                holder.parentNameView.setVisibility(View.VISIBLE);
                // INVISIBLE keeps a hidden view's space in the layout, so the info area keeps the
                // same size whichever of the two views is shown.
                holder.inactiveTagView.setVisibility(View.INVISIBLE);
            } else {
                holder.parentNameView.setVisibility(View.INVISIBLE);
                holder.inactiveTagView.setVisibility(View.VISIBLE);
            }
        } else {
            // With parent names off, the whole info area is removed from the layout, and its
            // children keep whatever visibility they had.
            holder.studentInfoView.setVisibility(View.GONE);
        }

        return viewToUse;
    }
}
