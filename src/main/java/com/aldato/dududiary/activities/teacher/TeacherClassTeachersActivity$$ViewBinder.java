/*
 * Finds the list, empty view and spinner of a TeacherClassTeachersActivity and stores them in its
 * fields. unbind sets all three back to null. Each id is required, so a layout missing any of them
 * fails at bind.
 */
package com.aldato.dududiary.activities.teacher;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class TeacherClassTeachersActivity$$ViewBinder<T extends TeacherClassTeachersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mEmptyView = null;
    target.mLoadingView = null;
  }
}
