/*
 * Looks up each view that the ParentAssessmentListAdapter row holder declares with @Bind, assigns
 * it to the matching holder field, and clears those same fields on unbind. The holder
 * constructor's ButterKnife.bind call runs bind with the row view as the source. Each lookup
 * passes the field's name, which ButterKnife reports if that id is missing from the inflated
 * layout.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ParentAssessmentListAdapter$ViewHolder$$ViewBinder<T extends com.aldato.dududiary.activities.adapters.ParentAssessmentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * All eight ids must exist in the row layout, since each one is fetched with findRequiredView.
   * castView then converts each view to the type declared on the holder field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_title, "field 'taskTitle'");
    target.taskTitle = finder.castView(view, R.id.task_title, "field 'taskTitle'");
    view = finder.findRequiredView(source, R.id.task_progress, "field 'taskProgress'");
    target.taskProgress = finder.castView(view, R.id.task_progress, "field 'taskProgress'");
    view = finder.findRequiredView(source, R.id.task_deadline, "field 'taskDeadline'");
    target.taskDeadline = finder.castView(view, R.id.task_deadline, "field 'taskDeadline'");
    view = finder.findRequiredView(source, R.id.task_creator, "field 'taskCreator'");
    target.taskCreator = finder.castView(view, R.id.task_creator, "field 'taskCreator'");
    view = finder.findRequiredView(source, R.id.unread_indicator, "field 'unreadIndicator'");
    // No cast is needed here because unreadIndicator is declared as a plain View.
    target.unreadIndicator = view;
    view = finder.findRequiredView(source, R.id.task_frame, "field 'taskFrame'");
    target.taskFrame = finder.castView(view, R.id.task_frame, "field 'taskFrame'");
    view = finder.findRequiredView(source, R.id.finished_mark, "field 'finishedMark'");
    target.finishedMark = finder.castView(view, R.id.finished_mark, "field 'finishedMark'");
    view = finder.findRequiredView(source, R.id.item_container, "field 'itemContainer'");
    target.itemContainer = finder.castView(view, R.id.item_container, "field 'itemContainer'");
  }

  /**
   * Nulls the same eight fields that bind set, so the holder no longer keeps references to the
   * row's views.
   */
  @Override public void unbind(T target) {
    target.taskTitle = null;
    target.taskProgress = null;
    target.taskDeadline = null;
    target.taskCreator = null;
    target.unreadIndicator = null;
    target.taskFrame = null;
    target.finishedMark = null;
    target.itemContainer = null;
  }
}
