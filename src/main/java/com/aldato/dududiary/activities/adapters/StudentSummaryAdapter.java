/*
 * Lists students with avatar and name, optionally with their main parent's name, and gives an
 * alphabet index through IndexedSections. getSections rebuilds, from each student's pinyin
 * abbreviation, the tables that getPositionForSection, getSectionForPosition and getSectionNames
 * read. So it must run before them and again after the list changes. Rows come from the
 * ArrayAdapter's items and are reused through a holder kept in the view tag.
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
import com.aldato.dududiary.list.IndexedSections;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class StudentSummaryAdapter extends ArrayAdapter<DDStudent> implements IndexedSections {
    private static final String TAG = "StudentsSummaryListAdapter";

    /**
     * Same list given to ArrayAdapter; the section tables hold indexes into it.
     */
    private final List<DDStudent> students;

    private final Context context;
    private final int layoutId;

    /**
     * indexByLetter maps a letter to the first list index with it, and letterByPosition maps each
     * indexed student's position to its letter; sectionLetters and sectionNames hold, in
     * first-seen order, each section's letter and the first character of its first student's full
     * name.
     */
    private HashMap<String, Integer> indexByLetter;
    private HashMap<Integer, String> letterByPosition;
    private ArrayList<String> sectionLetters;
    private ArrayList<String> sectionNames;

    /**
     * When set, each row shows the parent tag area; only the constructor sets it.
     */
    private boolean showParent;

    public StudentSummaryAdapter(Context context, List<DDStudent> students) {
        this(context, students, false);
    }

    public StudentSummaryAdapter(Context context, List<DDStudent> students, boolean showParent) {
        super(context, R.layout.adapter_student_summary_item, students);

        this.students = students;
        this.context = context;
        this.layoutId = R.layout.adapter_student_summary_item;

        this.indexByLetter = new HashMap<String, Integer>();
        this.letterByPosition = new HashMap<Integer, String>();

        this.sectionLetters = new ArrayList<String>();
        this.sectionNames = new ArrayList<String>();

        this.showParent = showParent;
    }

    @Override
    public Object[] getSections() {
        indexByLetter.clear();
        letterByPosition.clear();
        sectionNames.clear();

        HashSet<String> existedLetters = new HashSet<String>();
        String firstLetter;

        sectionLetters.clear();
        // Students with an empty pinyin abbreviation get no section and no position entry; for ZS,
        // LW, ZL the sections are Z then L, in list order rather than sorted, starting at indexes
        // 0 and 1.
        for (DDStudent s : students) {

            // skip students without a pinyin abbreviation
            if (TextUtils.isEmpty(s.pinyinAbbr)) {
                continue;
            }

            firstLetter = s.pinyinAbbr.substring(0, 1);
            if (!existedLetters.contains(firstLetter)) {
                existedLetters.add(firstLetter);
                sectionLetters.add(firstLetter);
                // indexOf matches by equality, so a duplicate student maps to the index of the
                // first equal one.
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
        // Needs getSections to have filled the tables and i to be a valid section index.
        int result = indexByLetter.get(currentLetter);
        return result;
    }

    @Override
    public int getSectionForPosition(int i) {
        String currentLetter = letterByPosition.get(i);
        // A position with no letter looks up null and yields -1.
        int result = sectionLetters.indexOf(currentLetter);
        return result;
    }

    @Override
    public Object[] getSectionNames() {
        // The two lists are filled together, so sizing the array by sectionLetters fits.
        return sectionNames.toArray(new String[sectionLetters.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DDStudent student = getItem(position);

        StudentSummaryViewHolder holder;
        // The inflater is fetched from the context on every bind, not cached.
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new StudentSummaryViewHolder();
            convertView = vi.inflate(layoutId, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.student_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.parentNameView = (TextView) convertView.findViewById(R.id.parent_name);
            holder.infoTagView = convertView.findViewById(R.id.student_info_tag);
            holder.inactiveTagView = convertView.findViewById(R.id.inactive_tag);

            convertView.setTag(holder);
        } else {
            holder = (StudentSummaryViewHolder) convertView.getTag();
        }

        DDUtils.loadAvatar(context, student.gender, student.avatarUrlSmall, holder.avatarView);
        holder.nameView.setText(student.fullName);

        if (showParent) {
            holder.infoTagView.setVisibility(View.VISIBLE);
            // With a named main parent the name shows and the inactive tag is hidden; otherwise
            // the name is hidden and the inactive tag shown. INVISIBLE keeps each view's space, so
            // the row layout does not shift.
            if (student.mainParent != null && !TextUtils.isEmpty(student.mainParent.fullName)) {
                holder.parentNameView.setText(student.mainParent.fullName);
                holder.parentNameView.setVisibility(View.VISIBLE);
                holder.inactiveTagView.setVisibility(View.INVISIBLE);
            } else {
                holder.parentNameView.setVisibility(View.INVISIBLE);
                holder.inactiveTagView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without showParent the whole tag area is removed from the layout.
            holder.infoTagView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class StudentSummaryViewHolder {
        ImageView avatarView;
        TextView nameView;
        View infoTagView;
        TextView parentNameView;
        View inactiveTagView;
    }
}
