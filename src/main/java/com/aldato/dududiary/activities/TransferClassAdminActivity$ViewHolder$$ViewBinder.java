/*
 * Fills one grid cell's holder fields. Each view is looked up by id inside the item view passed as
 * source and cast to the field's type. unbind sets all four fields back to null.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class TransferClassAdminActivity$ViewHolder$$ViewBinder<T extends TransferClassAdminActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears only in the exception thrown when an id is missing from the
    // item layout, so every lookup here must succeed for the cell to bind.
    view = finder.findRequiredView(source, R.id.teacher_avatar, "field 'teacherAvatar'");
    target.teacherAvatar = finder.castView(view, R.id.teacher_avatar, "field 'teacherAvatar'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.selected_mark, "field 'selectedMark'");
    target.selectedMark = finder.castView(view, R.id.selected_mark, "field 'selectedMark'");
    view = finder.findRequiredView(source, R.id.teacher_info_container, "field 'teacherInfoContainer'");
    target.teacherInfoContainer = finder.castView(view, R.id.teacher_info_container, "field 'teacherInfoContainer'");
  }

  @Override public void unbind(T target) {
    target.teacherAvatar = null;
    target.teacherName = null;
    target.selectedMark = null;
    target.teacherInfoContainer = null;
  }
}
