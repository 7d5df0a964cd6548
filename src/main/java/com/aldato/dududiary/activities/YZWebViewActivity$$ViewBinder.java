/*
 * Connects YZWebViewActivity's webView and loading spinner to the layout through ButterKnife's
 * Finder and clears them on unbind. Both views are required, and the spinner is assigned as a
 * plain View without a cast.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class YZWebViewActivity$$ViewBinder<T extends com.aldato.dududiary.activities.YZWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.mLoadingView = null;
  }
}
