/*
 * Assigns the single image view of a TextEvalImageListAdapter row holder and clears it on unbind.
 * The view is found with findRequiredView, so the id must exist in the row layout.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class TextEvalImageListAdapter$ViewHolder$$ViewBinder<T extends com.aldato.dududiary.activities.adapters.TextEvalImageListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
