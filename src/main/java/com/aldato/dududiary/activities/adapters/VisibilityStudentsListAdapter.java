/*
 * Student picker list that shows avatars, names and a check mark for whether each student is
 * selected. It also supplies the section index that a fast-scroll bar reads. getSections rebuilds
 * that index from each student's pinyinAbbr and must run before getPositionForSection,
 * getSectionForPosition or getSectionNames, which only read the maps it fills. Sections follow the
 * order the students appear in, not alphabetical order.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.aldato.dududiary.R;
import com.aldato.dududiary.list.IndexedSections;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class VisibilityStudentsListAdapter extends ArrayAdapter<DDStudent> implements IndexedSections {

    private final static String TAG = "VisibilityStudentsListAdapter";

    // Content
    private ArrayList<DDStudent> students;
    private Context context;
    /**
     * When false, each row names the student's parent instead of the student.
     */
    private boolean showStudentName = false;
    private boolean multiSelect;

    private LayoutInflater inflater;

    // Fast scroll bar
    private ArrayList<String> sectionLetters;
    /**
     * Maps each section letter to the position of its first student.
     */
    private HashMap<String, Integer> sectionPositions;
    /**
     * Maps each student position to its section letter; students with no pinyinAbbr are absent.
     */
    private HashMap<Integer, String> positionSections;

    /**
     * Holds the first character of the full name of each section's first student, in the same
     * order as sectionLetters.
     */
    private ArrayList<String> sectionNames;

    public VisibilityStudentsListAdapter(Context context, ArrayList<DDStudent> students, boolean showStudentName) {
        super(context, R.layout.adapter_students_visibility, students);

        this.context = context;
        this.students = students;

        this.showStudentName = showStudentName;

        sectionPositions = new HashMap<>();
        positionSections = new HashMap<>();
        sectionLetters = new ArrayList<>();

        sectionNames = new ArrayList<>();
    }

    @Override
    public Object[] getSections() {
        // Clears all three maps first, so each call reflects the current list. For students Wang
        // (w), Li (l) and Wu (w) it gives sections [w, l], w at 0 and l at 1, and positions 0 to
        // w, 1 to l and 2 to w.
        sectionPositions.clear();
        positionSections.clear();
        sectionNames.clear();

        HashSet<String> tempSet = new HashSet<>();
        sectionLetters.clear();

        for (DDStudent student : students) {
            String pinyinAbbr = student.pinyinAbbr;
            if (!TextUtils.isEmpty(pinyinAbbr)) {
                String section = pinyinAbbr.substring(0, 1);
                if (!tempSet.contains(section)) {
                    tempSet.add(section);
                    sectionLetters.add(section);
                    // indexOf finds the first student equal to this one, which is its position
                    // unless an equal student appears earlier in the list.
                    sectionPositions.put(section, students.indexOf(student));
                    sectionNames.add(student.fullName.substring(0, 1));
                }

                positionSections.put(students.indexOf(student), section);
            }
        }

        return sectionLetters.toArray(new String[sectionLetters.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        String section = sectionLetters.get(sectionIndex);
        // A sectionIndex outside the current sections throws.
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        String section = positionSections.get(position);
        // A position with no section gives a null key, and indexOf then returns -1.
        return sectionLetters.indexOf(section);
    }

    @Override
    public Object[] getSectionNames() {
        // The array is sized from sectionLetters, which always grows together with sectionNames,
        // so the two lengths match.
        return sectionNames.toArray(new String[sectionLetters.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        StudentViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_students_visibility, null);

            holder = new StudentViewHolder();
            holder.item = (RelativeLayout) convertView.findViewById(R.id.student_visibility_item);
            holder.description = (TextView) convertView.findViewById(R.id.student_visibility_description);
            holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.student_avatar);

            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
        }

        DDStudent student = students.get(position);

        DDUtils.loadAvatar(context, student.gender, student.avatarUrlSmall, holder.avatar);

        if (showStudentName) {
            holder.description.setText(student.fullName);
        } else {
            // The same name is shown with a suffix that marks the row as the student's parent.
            holder.description.setText(student.fullName + "的家长");
        }

        boolean selected = student.selected();
        // The check icon and background follow the student's own selected state, so a recycled row
        // always shows the state of the student it now holds.
        if (selected) {
            holder.indicator.setImageResource(R.drawable.checked_circle);
            holder.item.setBackgroundResource(R.drawable.list_checked_selector);
        } else {
            holder.indicator.setImageResource(R.drawable.unchecked_circle);
            holder.item.setBackgroundResource(R.drawable.list_selector);
        }

        return convertView;
    }

    private class StudentViewHolder {
        RelativeLayout item;
        RoundedImageView avatar;
        TextView description;
        ImageView indicator;
    }
}
