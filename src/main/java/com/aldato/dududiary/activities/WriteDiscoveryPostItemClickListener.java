/*
 * Sends each AdapterView item click to WriteDiscoveryPostActivity.toggleSelection with parent,
 * view, position and id untouched. The listener keeps no selection state of its own, so repeated
 * clicks on one row each make a separate toggleSelection call.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.AdapterView;

final class WriteDiscoveryPostItemClickListener implements AdapterView.OnItemClickListener {
    private final WriteDiscoveryPostActivity activity;

    private WriteDiscoveryPostItemClickListener(WriteDiscoveryPostActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(WriteDiscoveryPostActivity activity) {
        return new WriteDiscoveryPostItemClickListener(activity);
    }

    private static AdapterView.OnItemClickListener newInstance(WriteDiscoveryPostActivity activity) {
        return new WriteDiscoveryPostItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.toggleSelection(parent, view, position, id);
    }
}
