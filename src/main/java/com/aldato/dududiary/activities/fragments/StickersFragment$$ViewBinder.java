/*
 * ButterKnife binder for StickersFragment: bind finds the list and the loading spinner in the
 * source view and stores them in the fragment's fields, and unbind clears them.
 */
package com.aldato.dududiary.activities.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class StickersFragment$$ViewBinder<T extends com.aldato.dududiary.activities.fragments.StickersFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and the quoted field name appears in that
    // error.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.mLoadingView = null;
  }
}
