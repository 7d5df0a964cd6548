/*
 * ButterKnife binder for StudentReviewFragment that binds only the loading spinner field, and
 * unbind sets it back to null. The fragment looks up the list and the blank view itself.
 */
package com.aldato.dududiary.activities.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class StudentReviewFragment$$ViewBinder<T extends com.aldato.dududiary.activities.fragments.StudentReviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
  }

  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
  }
}
