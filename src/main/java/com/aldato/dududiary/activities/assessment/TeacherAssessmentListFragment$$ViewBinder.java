/*
 * Attaches the task list's RecyclerView and loading spinner to the fragment's fields; both lookups
 * are required, and unbind nulls them, which showList relies on to skip work once the view is
 * gone.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class TeacherAssessmentListFragment$$ViewBinder<T extends TeacherAssessmentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mLoadingView = null;
  }
}
