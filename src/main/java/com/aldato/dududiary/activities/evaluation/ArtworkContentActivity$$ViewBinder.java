/*
 * ButterKnife view binder for ArtworkContentActivity. bind resolves the seven views by id from the
 * given source and casts each one into the matching activity field; unbind nulls those same fields
 * so the activity stops holding the views. The ids here mirror the @Bind annotations on the
 * activity's fields.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ArtworkContentActivity$$ViewBinder<T extends ArtworkContentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent, and the quoted field name is the text used in
   * that error; castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_avatar, "field 'mStudentAvatar'");
    target.mStudentAvatar = finder.castView(view, R.id.student_avatar, "field 'mStudentAvatar'");
    view = finder.findRequiredView(source, R.id.artwork_title, "field 'mArtworkTitle'");
    target.mArtworkTitle = finder.castView(view, R.id.artwork_title, "field 'mArtworkTitle'");
    view = finder.findRequiredView(source, R.id.author_name, "field 'mAuthorName'");
    target.mAuthorName = finder.castView(view, R.id.author_name, "field 'mAuthorName'");
    view = finder.findRequiredView(source, R.id.created_at, "field 'mCreatedAt'");
    target.mCreatedAt = finder.castView(view, R.id.created_at, "field 'mCreatedAt'");
    view = finder.findRequiredView(source, R.id.image_container, "field 'mImageContainer'");
    target.mImageContainer = finder.castView(view, R.id.image_container, "field 'mImageContainer'");
    view = finder.findRequiredView(source, R.id.artwork_background, "field 'mArtworkBackground'");
    target.mArtworkBackground = finder.castView(view, R.id.artwork_background, "field 'mArtworkBackground'");
    view = finder.findRequiredView(source, R.id.artwork_comment, "field 'mArtworkComment'");
    target.mArtworkComment = finder.castView(view, R.id.artwork_comment, "field 'mArtworkComment'");
  }

  /**
   * After this call the fields are null, so they must not be read until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mStudentAvatar = null;
    target.mArtworkTitle = null;
    target.mAuthorName = null;
    target.mCreatedAt = null;
    target.mImageContainer = null;
    target.mArtworkBackground = null;
    target.mArtworkComment = null;
  }
}
