/*
 * Forwards clicks on one list row to the adapter: create captures the adapter and row position,
 * and onClick passes that position and the clicked view to dispatchItemClick.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

final class AssessmentClickListener implements View.OnClickListener {
    private final ParentAssessmentListAdapter adapter;

    /**
     * Fixed when the listener is built, so a recycled row view needs a fresh listener for its new
     * position.
     */
    private final int position;

    private AssessmentClickListener(ParentAssessmentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(ParentAssessmentListAdapter adapter, int position) {
        return new AssessmentClickListener(adapter, position);
    }

    private static View.OnClickListener createListener(ParentAssessmentListAdapter adapter, int position) {
        return new AssessmentClickListener(adapter, position);
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchItemClick(this.position, view);
    }
}
