/*
 * Ties a list and the dialog showing it to an item-click listener, so a tap on a row hands the
 * list, the dialog and all four item-click arguments to activity.openStudentFromDialog.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class MainListDialogItemListener implements AdapterView.OnItemClickListener {
    private final MainActivity activity;
    /**
     * Holds the same reference given to create, not a copy, so later edits to that list are seen
     * at click time.
     */
    private final ArrayList list;
    private final Dialog dialog;

    private MainListDialogItemListener(MainActivity activity, ArrayList arrayList, Dialog dialog) {
        this.activity = activity;
        this.list = arrayList;
        this.dialog = dialog;
    }

    public static AdapterView.OnItemClickListener create(MainActivity activity, ArrayList arrayList, Dialog dialog) {
        return new MainListDialogItemListener(activity, arrayList, dialog);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.openStudentFromDialog(list, dialog, adapterView, view, i, l);
    }
}
