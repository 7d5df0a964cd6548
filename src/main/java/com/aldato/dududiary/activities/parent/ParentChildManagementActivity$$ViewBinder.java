/*
 * Binds the three views of the child-management screen to the activity's fields. Each lookup is
 * required and reports the quoted field name if the view is missing, and the quit view is cast to
 * Button.
 */
package com.aldato.dududiary.activities.parent;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ParentChildManagementActivity$$ViewBinder<T extends com.aldato.dududiary.activities.parent.ParentChildManagementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.child_info, "field 'mChildInfoView'");
    target.mChildInfoView = view;
    view = finder.findRequiredView(source, R.id.class_info, "field 'mClassInfoView'");
    target.mClassInfoView = view;
    view = finder.findRequiredView(source, R.id.quit_class_btn, "field 'mQuitClassBtn'");
    target.mQuitClassBtn = finder.castView(view, R.id.quit_class_btn, "field 'mQuitClassBtn'");
  }

  /**
   * Clears the same three fields so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.mChildInfoView = null;
    target.mClassInfoView = null;
    target.mQuitClassBtn = null;
  }
}
