package com.aldato.dududiary.activities.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

/**
 * Fills the three ViewHolder fields. findRequiredView fails on a missing id, so the item layout
 * must contain all three views.
 */
public class AssessmentParentListAdapter$ViewHolder$$ViewBinder<T extends AssessmentParentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.item_container, "field 'itemContainer'");
    target.itemContainer = finder.castView(view, R.id.item_container, "field 'itemContainer'");
  }

  /**
   * Drops the view references so the views can be garbage collected.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.itemContainer = null;
  }
}
