/*
 * Looks up the activity's web view and loading spinner through the finder, failing with the quoted
 * field name if either is absent, and assigns both fields; unbind sets them back to null.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class DDWebViewActivity$$ViewBinder<T extends DDWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mLoadingView = null;
  }
}
