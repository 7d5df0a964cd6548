/*
 * Links UploadArtworkActivity's fields to its layout. bind finds each required view by id in the
 * source, casts it to the field's type and stores it, and it also routes clicks on the date
 * container to the activity's onDateContainerClick. unbind clears every field. findRequiredView
 * fails when an id is absent, so the layout must contain all six ids.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class UploadArtworkActivity$$ViewBinder<T extends com.aldato.dududiary.activities.evaluation.UploadArtworkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = finder.castView(view, R.id.comment, "field 'mComment'");
    view = finder.findRequiredView(source, R.id.add_photos_area, "field 'mAddPhotosArea'");
    target.mAddPhotosArea = finder.castView(view, R.id.add_photos_area, "field 'mAddPhotosArea'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDateTxt'");
    target.mDateTxt = finder.castView(view, R.id.date, "field 'mDateTxt'");
    view = finder.findRequiredView(source, R.id.date_container, "field 'mDateContainer' and method 'onDateContainerClick'");
    target.mDateContainer = finder.castView(view, R.id.date_container, "field 'mDateContainer'");
    // The debouncing listener ignores clicks that arrive right after one it has just handled, so a
    // quick double tap opens only one date dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onDateContainerClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mBackground = null;
    target.mComment = null;
    target.mAddPhotosArea = null;
    target.mDateTxt = null;
    target.mDateContainer = null;
  }
}
