/*
 * Binds the photo gallery activity's six view fields by resource id, and clears them again on
 * unbind. Each lookup uses Butter Knife's required-view search, so a missing id fails during
 * binding instead of leaving a null field.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

// Generated code from Butter Knife. Do not modify!
public class PhotoGalleryActivity$$ViewBinder<T extends com.aldato.dududiary.activities.PhotoGalleryActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only the label Butter Knife puts in its error when the view is
    // absent or of the wrong type.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mGridView'");
    target.mGridView = finder.castView(view, android.R.id.list, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.id_bottom_bar, "field 'mBottomBar'");
    // mBottomBar and mDimView are plain View fields, so the found view is assigned without
    // castView.
    target.mBottomBar = view;
    view = finder.findRequiredView(source, R.id.dim_view, "field 'mDimView'");
    target.mDimView = view;
    view = finder.findRequiredView(source, R.id.gallery_name, "field 'mCurrentGalleryName'");
    target.mCurrentGalleryName = finder.castView(view, R.id.gallery_name, "field 'mCurrentGalleryName'");
    view = finder.findRequiredView(source, R.id.gallery_photo_count, "field 'mGalleryPhotoCnt'");
    target.mGalleryPhotoCnt = finder.castView(view, R.id.gallery_photo_count, "field 'mGalleryPhotoCnt'");
    view = finder.findRequiredView(source, R.id.gallery_tip, "field 'mGalleryTip'");
    target.mGalleryTip = finder.castView(view, R.id.gallery_tip, "field 'mGalleryTip'");
  }

  @Override public void unbind(T target) {
    // Nulls every field that bind set, so the activity keeps no view references after unbinding.
    target.mGridView = null;
    target.mBottomBar = null;
    target.mDimView = null;
    target.mCurrentGalleryName = null;
    target.mGalleryPhotoCnt = null;
    target.mGalleryTip = null;
  }
}
