/*
 * Looks up the required post_body view and stores it as an EditText in the activity's mPostBody
 * field on bind; unbind sets that field back to null.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class NewPostActivity$$ViewBinder<T extends NewPostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_body, "field 'mPostBody'");
    target.mPostBody = (EditText) finder.castView(view, R.id.post_body, "field 'mPostBody'");
  }

  @Override public void unbind(T target) {
    target.mPostBody = null;
  }
}
