/*
 * ButterKnife binder for the album fragment: bind fetches three required views by id. It assigns
 * the blank view as a plain View and casts the spinner and the list to their field types, and
 * unbind nulls all three.
 */
package com.aldato.dududiary.activities.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class AlbumFragment$$ViewBinder<T extends AlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.blankview, "field 'mBlankView'");
    target.mBlankView = view;
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
    // The list comes from the platform id android.R.id.list, not from the app's own resources.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mBlankView = null;
    target.mLoadingView = null;
    target.mListView = null;
  }
}
