/*
 * Fills the four view fields that SelectStudentsActivity reads. Each view is looked up in the
 * source by id as a required view and cast to its field's type. unbind sets the same four fields
 * back to null so the activity stops holding the views.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class SelectStudentsActivity$$ViewBinder<T extends com.aldato.dududiary.activities.SelectStudentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The grid is found under the platform id android.R.id.list rather than an app id. The quoted
    // description names the field in the error raised when a required view is missing.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mGridView'");
    target.mGridView = finder.castView(view, android.R.id.list, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.ok, "field 'mOkBtn'");
    target.mOkBtn = finder.castView(view, R.id.ok, "field 'mOkBtn'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mEmptyView = null;
    target.mLoadingView = null;
    target.mOkBtn = null;
  }
}
