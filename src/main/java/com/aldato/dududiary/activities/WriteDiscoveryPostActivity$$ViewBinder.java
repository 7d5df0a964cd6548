/*
 * Connects the five view fields of WriteDiscoveryPostActivity to its layout through ButterKnife's
 * Finder, and clears them again. bind looks up each required id in the source and casts it to the
 * field's type. The quoted field name appears in the error if a view is missing. unbind nulls the
 * same fields so the views can be released.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class WriteDiscoveryPostActivity$$ViewBinder<T extends com.aldato.dududiary.activities.WriteDiscoveryPostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_et, "field 'mContentEt'");
    target.mContentEt = finder.castView(view, R.id.content_et, "field 'mContentEt'");
    view = finder.findRequiredView(source, R.id.add_photos_area, "field 'mAddPhotosArea'");
    target.mAddPhotosArea = finder.castView(view, R.id.add_photos_area, "field 'mAddPhotosArea'");
    view = finder.findRequiredView(source, R.id.hint_text, "field 'mHintText'");
    target.mHintText = finder.castView(view, R.id.hint_text, "field 'mHintText'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridview'");
    target.mGridview = finder.castView(view, R.id.gridview, "field 'mGridview'");
    view = finder.findRequiredView(source, R.id.cover_loading_view, "field 'mLoadingView'");
    // mLoadingView is declared as a plain View, so the found view is assigned directly without
    // castView.
    target.mLoadingView = view;
  }

  @Override public void unbind(T target) {
    target.mContentEt = null;
    target.mAddPhotosArea = null;
    target.mHintText = null;
    target.mGridview = null;
    target.mLoadingView = null;
  }
}
