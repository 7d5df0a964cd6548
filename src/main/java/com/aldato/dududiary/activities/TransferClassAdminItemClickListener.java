/*
 * Forwards AdapterView item clicks to TransferClassAdminActivity.onTeacherItemClick with all four
 * arguments unchanged, so position and id keep the adapter's meaning. For example, a click on the
 * third row arrives as position 2.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.AdapterView;

final class TransferClassAdminItemClickListener implements AdapterView.OnItemClickListener {
    private final TransferClassAdminActivity activity;

    private TransferClassAdminItemClickListener(TransferClassAdminActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(TransferClassAdminActivity activity) {
        return new TransferClassAdminItemClickListener(activity);
    }

    private static AdapterView.OnItemClickListener newInstance(TransferClassAdminActivity activity) {
        return new TransferClassAdminItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onTeacherItemClick(parent, view, position, id);
    }
}
