/*
 * Binds the post jobs screen's single list view to the activity's mListView field in bind, and
 * clears that field again in unbind.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class PostJobsListActivity$$ViewBinder<T extends PostJobsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
