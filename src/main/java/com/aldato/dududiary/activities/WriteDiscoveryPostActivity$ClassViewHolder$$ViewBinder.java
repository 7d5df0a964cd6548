/*
 * Fills the three view fields of a ClassViewHolder from an inflated row and nulls them on unbind.
 * Each lookup is required, so a row layout without one of these ids fails with an error naming the
 * field.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class WriteDiscoveryPostActivity$ClassViewHolder$$ViewBinder<T extends com.aldato.dududiary.activities.WriteDiscoveryPostActivity.ClassViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_logo, "field 'classLogo'");
    target.classLogo = finder.castView(view, R.id.class_logo, "field 'classLogo'");
    view = finder.findRequiredView(source, R.id.check_mark, "field 'checkMark'");
    target.checkMark = finder.castView(view, R.id.check_mark, "field 'checkMark'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = finder.castView(view, R.id.class_name, "field 'className'");
  }

  @Override public void unbind(T target) {
    target.classLogo = null;
    target.checkMark = null;
    target.className = null;
  }
}
