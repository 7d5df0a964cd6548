/*
 * ButterKnife view binder for ArtWorkCollectionActivity. bind finds the recycler view and the
 * empty view by id in the source and casts them into the activity's fields, failing if either id
 * is missing; unbind sets both fields back to null.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ArtWorkCollectionActivity$$ViewBinder<T extends ArtWorkCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerview = null;
    target.mEmptyView = null;
  }
}
