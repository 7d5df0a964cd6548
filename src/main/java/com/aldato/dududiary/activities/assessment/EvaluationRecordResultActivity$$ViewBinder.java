/*
 * Looks up the result screen's author label, date label and record list in the given source,
 * stores them in the target activity's fields, and clears those fields again on unbind.
 */
package com.aldato.dududiary.activities.assessment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class EvaluationRecordResultActivity$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.EvaluationRecordResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description when its id is absent from
   * the layout, so all three views must exist before the activity uses any of them.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.evaluation_author, "field 'mEvaluationAuthor'");
    target.mEvaluationAuthor = finder.<TextView>castView(view, R.id.evaluation_author, "field 'mEvaluationAuthor'");
    view = finder.findRequiredView(source, R.id.evaluation_created_at, "field 'mEvaluationCreatedAt'");
    target.mEvaluationCreatedAt = finder.<TextView>castView(view, R.id.evaluation_created_at, "field 'mEvaluationCreatedAt'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Nulls only the three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mEvaluationAuthor = null;
    target.mEvaluationCreatedAt = null;
    target.mRecyclerView = null;
  }
}
