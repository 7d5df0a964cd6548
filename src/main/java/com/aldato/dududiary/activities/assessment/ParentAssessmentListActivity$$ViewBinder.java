/*
 * Finds the assessment list view in the given source, stores it in the activity's mList field, and
 * clears that field on unbind; a missing list id fails with the quoted field description.
 */
package com.aldato.dududiary.activities.assessment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ParentAssessmentListActivity$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.ParentAssessmentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.assessments_list, "field 'mList'");
    target.mList = finder.<RecyclerView>castView(view, R.id.assessments_list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}
