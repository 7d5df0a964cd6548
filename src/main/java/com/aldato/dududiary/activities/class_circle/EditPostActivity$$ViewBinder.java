/*
 * Fills EditPostActivity's two view fields from its layout: bind looks each up by id as a required
 * view and casts the post body to EditText, and unbind sets both to null.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class EditPostActivity$$ViewBinder<T extends EditPostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_body, "field 'mPostBody'");
    target.mPostBody = finder.castView(view, R.id.post_body, "field 'mPostBody'");
    // The loading cover is kept as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.cover_loading_view, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  @Override public void unbind(T target) {
    target.mPostBody = null;
    target.mLoadingView = null;
  }
}
