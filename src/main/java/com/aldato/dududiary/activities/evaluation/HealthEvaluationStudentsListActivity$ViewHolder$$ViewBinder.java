/*
 * Fills and clears the three view fields of a student grid cell holder: the avatar, the name and
 * the record count. bind requires each id under the cell view and casts it to the field's type,
 * failing with the field name if one is missing. unbind sets all three fields to null.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class HealthEvaluationStudentsListActivity$ViewHolder$$ViewBinder<T extends HealthEvaluationStudentsListActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_avatar, "field 'studentAvatar'");
    target.studentAvatar = finder.castView(view, R.id.student_avatar, "field 'studentAvatar'");
    view = finder.findRequiredView(source, R.id.student_name, "field 'studentName'");
    target.studentName = finder.castView(view, R.id.student_name, "field 'studentName'");
    view = finder.findRequiredView(source, R.id.health_record_cnt, "field 'CountTxt'");
    target.CountTxt = finder.castView(view, R.id.health_record_cnt, "field 'CountTxt'");
  }

  @Override public void unbind(T target) {
    target.studentAvatar = null;
    target.studentName = null;
    target.CountTxt = null;
  }
}
