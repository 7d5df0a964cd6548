/*
 * Turns a long press into a call to the fragment's onArchiveLongClick and returns its result as
 * the handled flag, which is false in the shown fragment.
 */
package com.aldato.dududiary.activities.fragments;

import android.view.View;

final class ArchiveDetailLongClickListener implements View.OnLongClickListener {
    private final VideoDetailFragment fragment;

    private ArchiveDetailLongClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener create(VideoDetailFragment fragment){
        return new ArchiveDetailLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View v) {
        return fragment.onArchiveLongClick(v);
    }
}
