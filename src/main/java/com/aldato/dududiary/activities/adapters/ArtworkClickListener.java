/*
 * Connects a click on an artwork row to the position that row had when the listener was made, so
 * the adapter can tell which item was tapped without reading state from the view; create is how
 * callers obtain one.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

/**
 * Click listener that keeps a row position and reports clicks to its adapter as
 * dispatchItemClick(adapter, position, view).
 */
final class ArtworkClickListener implements View.OnClickListener {
    private final ArtworkCollectionAdapter adapter;
    /**
     * Final, so when a view is reused for another position it needs a new listener.
     */
    private final int position;

    private ArtworkClickListener(ArtworkCollectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(ArtworkCollectionAdapter adapter, int position) {
        return new ArtworkClickListener(adapter, position);
    }

    private static View.OnClickListener wrap(ArtworkCollectionAdapter adapter, int position) {
        return new ArtworkClickListener(adapter, position);
    }

    @Override
    public void onClick(View view) {
        ArtworkCollectionAdapter.dispatchItemClick(adapter, position, view);
    }
}
