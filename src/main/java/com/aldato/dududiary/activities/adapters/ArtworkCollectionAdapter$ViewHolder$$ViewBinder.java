/*
 * Binds ArtworkCollectionAdapter.ViewHolder's four view fields from an item view by resource ID,
 * and clears them on unbind.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ArtworkCollectionAdapter$ViewHolder$$ViewBinder<T extends ArtworkCollectionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout lacks this ID, so each
    // ID here must exist in the item layout.
    view = finder.findRequiredView(source, R.id.item_container, "field 'itemContainer'");
    target.itemContainer = finder.castView(view, R.id.item_container, "field 'itemContainer'");
    view = finder.findRequiredView(source, R.id.student_name, "field 'studentName'");
    target.studentName = finder.castView(view, R.id.student_name, "field 'studentName'");
    view = finder.findRequiredView(source, R.id.student_avatar, "field 'studentAvatar'");
    target.studentAvatar = finder.castView(view, R.id.student_avatar, "field 'studentAvatar'");
    view = finder.findRequiredView(source, R.id.artwork_image, "field 'artworkImage'");
    target.artworkImage = finder.castView(view, R.id.artwork_image, "field 'artworkImage'");
  }

  /**
   * Nulling the fields drops the holder's references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.itemContainer = null;
    target.studentName = null;
    target.studentAvatar = null;
    target.artworkImage = null;
  }
}
