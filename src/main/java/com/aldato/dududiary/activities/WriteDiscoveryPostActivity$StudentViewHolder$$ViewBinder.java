/*
 * Fills the three view fields of a StudentViewHolder from an inflated row and nulls them on
 * unbind. studentAvatar is cast to whatever type the holder declares for it. Each lookup is
 * required, so a row missing an id fails and names the field.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class WriteDiscoveryPostActivity$StudentViewHolder$$ViewBinder<T extends com.aldato.dududiary.activities.WriteDiscoveryPostActivity.StudentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_avatar, "field 'studentAvatar'");
    target.studentAvatar = finder.castView(view, R.id.student_avatar, "field 'studentAvatar'");
    view = finder.findRequiredView(source, R.id.check_mark, "field 'checkMark'");
    target.checkMark = finder.castView(view, R.id.check_mark, "field 'checkMark'");
    view = finder.findRequiredView(source, R.id.student_name, "field 'studentName'");
    target.studentName = finder.castView(view, R.id.student_name, "field 'studentName'");
  }

  @Override public void unbind(T target) {
    target.studentAvatar = null;
    target.checkMark = null;
    target.studentName = null;
  }
}
