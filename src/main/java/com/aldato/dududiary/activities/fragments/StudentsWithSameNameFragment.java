/*
 * Lists students that share a name, so the user can bind one of them or create a new child. The
 * student list arrives Parcels-wrapped in the arguments. onCreateView adds one fixed-height row
 * per student to a LinearLayout, tags each row with its student and puts a one-pixel separator
 * after it. Row clicks and the create button both go to onClick, which uses the id and the tag to
 * call the host's BindStudentCallback, held between onAttach and onDetach.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class StudentsWithSameNameFragment extends Fragment implements View.OnClickListener
{
    private ArrayList<DDStudent> students;
    private BindStudentCallback callback;

    public StudentsWithSameNameFragment()
    {
    }

    public static StudentsWithSameNameFragment newInstance(ArrayList<DDStudent> students)
    {
        StudentsWithSameNameFragment fragment = new StudentsWithSameNameFragment();
        Bundle args = new Bundle();
        args.putParcelable("extras_key_students", Parcels.wrap(students));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
            students = Parcels.unwrap(getArguments().getParcelable("extras_key_students"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_students_with_same_name, container, false);
        v.findViewById(R.id.create_new_child).setOnClickListener(this);
        LinearLayout studentsList = (LinearLayout) v.findViewById(R.id.students_list);
        // students is set in onCreate from the arguments, so the fragment needs to be made through
        // newInstance.
        for(DDStudent student : students)
        {
            View studentView = createStudentView(inflater, student);
            // The 90 dp row height is converted to pixels for the current screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DDUtils.dpToPx(getActivity(), 90));
            // onClick reads this tag to know which student a row stands for.
            studentView.setTag(student);
            studentView.setOnClickListener(this);
            studentsList.addView(studentView, layoutParams);
            View separatorView = new View(getActivity());
            separatorView.setBackgroundColor(Color.parseColor("#dddddd"));
            // Every row, the last one included, is followed by a one-pixel line.
            studentsList.addView(separatorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        return v;
    }

    private View createStudentView(LayoutInflater inflater, DDStudent student)
    {
        // Inflated without a parent, because the layout params are supplied when the row is added
        // to the list.
        View studentView = inflater.inflate(R.layout.adapter_student_summary_item, null);
        ((TextView) studentView.findViewById(R.id.student_name)).setText(student.fullName);
        ImageView avatar = (ImageView)studentView.findViewById(R.id.student_avatar);
        DDUtils.loadAvatar(getActivity(), student.gender, student.avatarUrlSmall, avatar);
        TextView parentName = (TextView)studentView.findViewById(R.id.parent_name);
        View inactiveTag = studentView.findViewById(R.id.inactive_tag);
        // The parent line prefers mainParent, then the first entry of parents, and with neither
        // the inactive tag shows instead. INVISIBLE rather than GONE keeps the row's layout the
        // same in all three cases.
        if(student.mainParent != null)
        {
            inactiveTag.setVisibility(View.INVISIBLE);
            parentName.setVisibility(View.VISIBLE);
            parentName.setText(student.mainParent.fullName);
        } else
        if(student.parents.size() > 0)
        {
            inactiveTag.setVisibility(View.INVISIBLE);
            parentName.setVisibility(View.VISIBLE);
            parentName.setText(student.parents.get(0).fullName);
        } else
        {
            inactiveTag.setVisibility(View.VISIBLE);
            parentName.setVisibility(View.INVISIBLE);
        }
        return studentView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host must implement the callback, and a failed cast is rethrown with a message
            // naming the activity.
            callback = (BindStudentCallback)activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException((new StringBuilder()).append(activity.toString()).append(" must implement BindStudentCallback").toString());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        callback = null;
    }

    @Override
    public void onClick(View view)
    {
        // The create button has a fixed id. Any other clicked view is treated as a student row,
        // and a view without a tag is ignored.
        if(view.getId() == R.id.create_new_child)
        {
            callback.onCreateNewChild();
        } else
        {
            Object tag = view.getTag();
            if(tag != null)
                callback.onStudentSelected((DDStudent)tag);
        }
    }

    public static interface BindStudentCallback
    {

        public abstract void onStudentSelected(DDStudent ddstudent);

        public abstract void onCreateNewChild();
    }
}
