/*
 * Item click listener for a list in SameStudentsExistInClassActivity: each tap passes the adapter
 * view, row view, position and id straight to the activity's selectStudent, which does the
 * selection work.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;
import android.widget.AdapterView;

final class StudentItemClickListener implements AdapterView.OnItemClickListener {

    private final SameStudentsExistInClassActivity owner;

    private StudentItemClickListener(SameStudentsExistInClassActivity owner) {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener createListener(SameStudentsExistInClassActivity activity) {
        return new StudentItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        owner.selectStudent(parent, v, position, id);
    }
}
