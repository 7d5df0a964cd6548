/*
 * List item click listener that forwards the parent, clicked view, position and row id unchanged
 * to onClassItemClick on the SelectClassActivity it was created for, keeping the selection
 * handling in that activity.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;
import android.widget.AdapterView;

final class SelectClassItemClickListener implements AdapterView.OnItemClickListener {

    private final SelectClassActivity owner;

    private SelectClassItemClickListener(SelectClassActivity owner) {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener createListener(SelectClassActivity activity) {
        return new SelectClassItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.onClassItemClick(parent, view, position, id);
    }
}
