/*
 * Binds the notification list screen's three views to the activity's fields in bind, finding each
 * by resource id and casting it to the field's type, and unbind sets the same three fields back to
 * null.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class NotificationListActivity$$ViewBinder<T extends NotificationListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field description is passed along with the id, so a required view that cannot be found
    // can be reported by field name; the list uses the platform list id rather than an app id.
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mEmptyView = null;
    target.mLoadingView = null;
    target.mListView = null;
  }
}
