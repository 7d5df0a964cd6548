package com.aldato.dududiary.activities.fragments;

import android.view.View;

/**
 * Forwards long clicks on the filter view to onImageLongClick. It is installed only when the host
 * is ImageDetailActivity.
 */
final class ImageDetailLongClickListener implements View.OnLongClickListener {
    private final VideoDetailFragment fragment;

    private ImageDetailLongClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener create(VideoDetailFragment fragment){
        return new ImageDetailLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View v) {
        return fragment.onImageLongClick(v);
    }
}
