/*
 * Butter Knife binder that fills the activity's two bound fields from the layout and sets them to
 * null on unbind; findRequiredView throws if an id is missing, so the layout must contain both ids
 * when bind runs.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class VisibilityStudentsActivity$$ViewBinder<T extends VisibilityStudentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty, "field 'mEmptyTextView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    target.mEmptyTextView = null;
    target.mLoadingView = null;
  }
}
