/*
 * Shows a roster of students, each row with an avatar, a name and the student's recent positive
 * and negative points from teachers. It also builds a letter index over the list for fast
 * scrolling. getSections scans the students once in list order and fills the lookup structures
 * that getPositionForSection, getSectionForPosition and getSectionTitles then only read. It must
 * therefore run before those methods, and again after the list changes. A selection-mode flag, set
 * by beginSelection and endSelection, works with each student's selected state to decide how a row
 * is highlighted or dimmed when bound. StudentItemView is a checkable row layout that shows its
 * checked state as a background colour.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.interfaces.DDSectionIndexer;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class StudentsAdapter extends ArrayAdapter<DDStudent> implements DDSectionIndexer {

    private final static String TAG = StudentsAdapter.class.getSimpleName();
    private final List<DDStudent> students;
    private final Context mContext;
    private final int mResourceId;

    /**
     * These map a section key to the position of its first student, and a position to its section
     * key, and getSections rebuilds both.
     */
    private HashMap<String, Integer> mSection2PosMap;
    private HashMap<Integer, String> mPos2SectionMap;
    /**
     * These hold the section keys in order of first appearance, and mSectionTitles holds each
     * section's title at the same index.
     */
    private ArrayList<String> mSectionIndexes;
    private ArrayList<String> mSectionTitles;

    // selection stuff
    private boolean mSelectionMode;

    private class ViewHolder {
        ImageView photoImageView;
        TextView studentNameView;
        TextView posPointsView;
        TextView negPointsView;
    }

    public StudentsAdapter(Context context, int resourceId, List<DDStudent> students) {
        super(context, resourceId, students);
        this.students = students;
        mContext = context;
        mResourceId = resourceId;
        mSection2PosMap = new HashMap<String, Integer>();
        mPos2SectionMap = new HashMap<Integer, String>();
        mSectionIndexes = new ArrayList<>();
        mSectionTitles = new ArrayList<>();
    }



    // DDSectionIndexer methods
    @Override
    public Object[] getSections() {

        // All four structures are cleared first, so no section or position from an earlier list
        // stays behind.
        mSection2PosMap.clear();
        mPos2SectionMap.clear();
        mSectionTitles.clear();

        final HashSet<String> indexSet = new HashSet<>();
        mSectionIndexes.clear();

        // Sections follow list order. The first student with a new initial sets the section's
        // start position and its title, which is the first character of the full name. An empty
        // pinyinAbbr goes to section "#". fullName must be non-empty, because substring(0, 1)
        // throws on an empty string.
        // For example, "zs", "zl", "lh" give sections ["z", "l"], with z starting at 0 and l at 2.
        for( DDStudent s : students) {
            String i = s.pinyinAbbr.isEmpty() ? "#" : s.pinyinAbbr.substring(0, 1);
            if(!indexSet.contains(i)) {
                indexSet.add(i);
                mSectionIndexes.add(i);
                mSection2PosMap.put(i, students.indexOf(s));
                mSectionTitles.add(s.fullName.substring(0, 1));
            }
            mPos2SectionMap.put(students.indexOf(s), i);
        }

        String sections[] = new String[ mSectionIndexes.size() ];
       return mSectionIndexes.toArray(sections);
    }

    @Override
    public int getPositionForSection(int i) {
        // i must be a valid index into the last getSections result, or get throws.
        String section = mSectionIndexes.get(i);
        return mSection2PosMap.get(section);
    }

    @Override
    public int getSectionForPosition(int i) {
        // A position the last getSections did not see gives a null key, and indexOf(null) then
        // returns -1.
        String section = mPos2SectionMap.get(i);
        return mSectionIndexes.indexOf(section);
    }

    @Override
    public Object[] getSectionTitles() {
        // The titles come back in the same order as the keys from getSections, one per section.
        String[] titles = new String[ mSectionIndexes.size() ];
        return mSectionTitles.toArray(titles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DDStudent student = getItem(position);

        final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        View viewToUse = null;

        // Only a new view gets a new holder, and a recycled view brings its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            // It is inflated against parent for its layout parameters, but with false so it is not
            // attached here.
            viewToUse = mInflater.inflate(mResourceId, parent, false);

            holder.photoImageView = (ImageView) viewToUse.findViewById(R.id.student_avatar);
            holder.studentNameView = (TextView) viewToUse.findViewById(R.id.student_name);

            holder.posPointsView = (TextView) viewToUse.findViewById(R.id.student_pos_points);
            holder.negPointsView = (TextView) viewToUse.findViewById(R.id.student_neg_points);

            viewToUse.setTag(holder);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }

        // 显示最近正面积分
        if(student.recentPosPointsByTeacher != 0) {
            // A zero count hides the badge, so a recycled row never keeps another student's
            // number.
            holder.posPointsView.setVisibility(View.VISIBLE);
            holder.posPointsView.setText("" + student.recentPosPointsByTeacher);
        } else {
            holder.posPointsView.setVisibility(View.GONE);
        }

        // 显示最近负面积分
        if(student.recentNegPointsByTeacher != 0) {
            holder.negPointsView.setVisibility(View.VISIBLE);
            // The stored value is shown negated, so a stored 2 reads as -2.
            holder.negPointsView.setText("" + (-student.recentNegPointsByTeacher));
        } else {
            holder.negPointsView.setVisibility(View.GONE);
        }

        // Alpha is reset on each bind because a recycled row may still be dimmed from an earlier
        // bind.
        viewToUse.setAlpha(1.f);

        // Selected students get the circle background and a fully opaque photo. Unselected ones
        // get a transparent background, and in selection mode their whole row drops to 30%
        // opacity, while outside selection mode nothing is dimmed.
        if (student.selected()) {
            holder.photoImageView.setBackgroundResource(R.drawable.selected_circle);
            holder.photoImageView.setAlpha(1.0f);
        } else {
            holder.photoImageView.setBackgroundColor(Color.TRANSPARENT);
            if(selectionMode()) {
                viewToUse.setAlpha(0.3f);
            }
        }

        DDUtils.loadAvatar(mContext, student.gender, student.avatarUrlSmall,
                holder.photoImageView);
        holder.studentNameView.setText(student.fullName);

        return viewToUse;
    }

    // selection mode
    public boolean selectionMode() { return mSelectionMode; }
    /**
     * The flag is read only in getView, so rows already on screen keep their look until they are
     * bound again.
     */
    public void beginSelection() { mSelectionMode = true; }
    public void endSelection() { mSelectionMode = false; }

    // 学生列表Item, 用于ListView选取时用
    public static class StudentItemView extends LinearLayout implements Checkable {
        private boolean mChecked;

        public StudentItemView(Context context) { super(context); }

        public StudentItemView(Context context, AttributeSet attrs) { super(context, attrs); }

        public StudentItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            // Checked shows red and unchecked shows blue, and each change repaints the background
            // at once.
            setBackgroundColor(mChecked ? Color.RED : Color.BLUE);
        }

        @Override
        public boolean isChecked() { return mChecked; }

        /**
         * The state is flipped through setChecked so the background colour follows it.
         */
        @Override
        public void toggle() { setChecked( !mChecked ); }
    }
}
