/*
 * Lists students for picking, with an optional last row that is not a student, and supports an
 * alphabet index through IndexedSections. getSections builds lookup tables from each student's
 * pinyin abbreviation. getPositionForSection, getSectionForPosition and getSectionNames only read
 * those tables, so getSections must run first and again after the list changes. getView fills
 * student rows with avatar, name and recent teacher points; in multi-select mode it marks selected
 * students and dims the rest, and the extra row gets a fixed icon and label. Mode changes only
 * show on rows drawn afterwards.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.list.IndexedSections;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SelectableStudentsAdapter extends BaseAdapter implements IndexedSections {
    private static final String TAG = "StudentsAdapter";

    /**
     * Held by reference, so changes to the caller's list are seen by getCount and getView.
     */
    private final List<DDStudent> students;

    private final Context context;

    /**
     * Layout inflated for every row, the extra row included; the point views are looked up by id
     * and may be absent.
     */
    private final int layoutId;

    private boolean multiSelecting;
    private boolean showAddMore;

    /**
     * Alpha for unselected students while multi-selecting; 0.3 until setDimAlpha changes it.
     */
    private float dimAlpha = 0.3f;

    private LayoutInflater inflater;

    /**
     * Section letter to the list index of the first student with that letter.
     */
    private HashMap<String, Integer> indexByLetter;
    /**
     * List index to that student's section letter; students without a pinyin abbreviation have no
     * entry.
     */
    private HashMap<Integer, String> letterByPosition;
    /**
     * Distinct first letters in the order first met in the list, not sorted.
     */
    private ArrayList<String> sectionLetters;
    /**
     * First character of the full name of each section's first student, kept parallel to
     * sectionLetters.
     */
    private ArrayList<String> sectionNames;

    private static final int TYPE_STUDENT = 0;
    private static final int TYPE_ADD_MORE = 1;

    private class StudentViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView posPointsView;
        TextView negPointsView;

        /**
         * Overwritten on every bind; both row kinds share one layout, so any row may be reused for
         * either kind.
         */
        int itemViewType;
    }

    public SelectableStudentsAdapter(Context context, int layoutId, List<DDStudent> students) {
        this(context, layoutId, students, false);
    }

    public SelectableStudentsAdapter(Context context, int layoutId, List<DDStudent> students, boolean showAddMore) {
        super();

        this.students = students;
        this.context = context;
        this.layoutId = layoutId;
        this.indexByLetter = new HashMap<String, Integer>();
        this.letterByPosition = new HashMap<Integer, String>();
        this.sectionLetters = new ArrayList<String>();
        this.sectionNames = new ArrayList<String>();
        this.showAddMore = showAddMore;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The extra row is appended after the last student.
        return showAddMore ? students.size() + 1 : students.size();
    }

    @Override
    public Object getItem(int position) {
        return getStudent(position);
    }

    public DDStudent getStudent(int position) {
        // Same as position < size; the extra row and anything beyond it give null.
        if (position <= students.size() - 1) {
            return students.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position <= students.size() - 1) {
            return TYPE_STUDENT;
        }

        return TYPE_ADD_MORE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object[] getSections() {
        // All four tables are rebuilt from scratch on each call, so they follow the list as it is
        // now.
        indexByLetter.clear();
        letterByPosition.clear();
        sectionNames.clear();

        HashSet<String> existedLetters = new HashSet<String>();
        String firstLetter;

        sectionLetters.clear();
        for (DDStudent s : students) {

            // skip students without a pinyin abbreviation
            if (TextUtils.isEmpty(s.pinyinAbbr)) {
                continue;
            }

            // For abbreviations ZS, ZL, LW in that order this gives sections Z and L,
            // indexByLetter {Z=0, L=2}, and positions 0 and 1 mapped to Z, 2 to L.
            firstLetter = s.pinyinAbbr.substring(0,1);
            if (!existedLetters.contains(firstLetter)) {
                existedLetters.add(firstLetter);
                sectionLetters.add(firstLetter);
                // indexOf finds the first equal element, so a student equal to an earlier one gets
                // the earlier index.
                indexByLetter.put(firstLetter, students.indexOf(s));
                sectionNames.add(s.fullName.substring(0, 1));
            }

            letterByPosition.put(students.indexOf(s), firstLetter);
        }

        return sectionLetters.toArray(new String[sectionLetters.size()]);
    }

    @Override
    public int getPositionForSection(int i) {
        String currentLetter = sectionLetters.get(i);
        // Precondition: getSections has run and i is below the number of sections; the stored
        // index unboxes to an int.
        int result = indexByLetter.get(currentLetter);
        return result;
    }

    @Override
    public int getSectionForPosition(int i) {
        String currentLetter = letterByPosition.get(i);
        // Positions with no letter, such as students without pinyin or the extra row, look up
        // null, and indexOf then gives -1.
        int result = sectionLetters.indexOf(currentLetter);
        return result;
    }

    @Override
    public Object[] getSectionNames() {
        // sectionNames and sectionLetters grow together, so the array size matches.
        return sectionNames.toArray(new String[sectionLetters.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DDStudent student = getStudent(position);

        final int itemViewType = this.getItemViewType(position);
        StudentViewHolder holder;
        if (convertView == null) {
            holder = new StudentViewHolder();
            // Inflated against the parent without attaching, so the root's layout parameters take
            // effect.
            convertView = inflater.inflate(layoutId, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.student_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.posPointsView = (TextView) convertView.findViewById(R.id.student_pos_points);
            holder.negPointsView = (TextView) convertView.findViewById(R.id.student_neg_points);

            holder.itemViewType = itemViewType;

            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
            holder.itemViewType = itemViewType;
        }

        if (itemViewType == TYPE_STUDENT) {
            // The null checks let layoutId name a layout without the point views.
            if (holder.posPointsView != null) {
                // A zero count hides the badge; any other value is shown as its decimal text.
                if (student.recentPosPointsByTeacher != 0) {
                    holder.posPointsView.setVisibility(View.VISIBLE);
                    holder.posPointsView.setText("" + student.recentPosPointsByTeacher);
                } else {
                    holder.posPointsView.setVisibility(View.GONE);
                }
            }
            if (holder.negPointsView != null) {
                if (student.recentNegPointsByTeacher != 0) {
                    holder.negPointsView.setVisibility(View.VISIBLE);
                    // The count is shown negated, so a stored 2 reads as -2.
                    holder.negPointsView.setText("" + (-student.recentNegPointsByTeacher));
                } else {
                    holder.negPointsView.setVisibility(View.GONE);
                }
            }

            // Alpha and selection are reset first because a recycled row may still carry them from
            // another student; outside multi-select every student row stays opaque and unselected.
            convertView.setAlpha(1.0f);
            holder.avatarView.setSelected(false);

            if (multiSelecting) {
                if (student.selected()) {
                    holder.avatarView.setSelected(true);
                } else {
                    convertView.setAlpha(dimAlpha);
                }
            }

            DDUtils.loadAvatar(context, student.gender, student.avatarUrlSmall, holder.avatarView);
            holder.nameView.setText(student.fullName);

        } else {

            // it's the add more layout

            holder.avatarView.setImageResource(R.drawable.add_more_student_icon);
            // The extra row takes a fixed icon and background in place of a student avatar.
            holder.avatarView.setBackgroundResource(R.drawable.selected_circle);
            holder.nameView.setText("多选学生");
        }


        return convertView;
    }

    public boolean isMultiSelecting() {
        return multiSelecting;
    }

    public void startMultiSelect() {
        // Only flips the flag; rows drawn before keep their look until the list draws them again.
        multiSelecting = true;
    }

    public void endMultiSelect() {
        multiSelecting = false;
    }

    /**
     * Takes effect the next time an unselected row is bound.
     */
    public void setDimAlpha(float dimAlpha) {
        this.dimAlpha = dimAlpha;
    }
}
