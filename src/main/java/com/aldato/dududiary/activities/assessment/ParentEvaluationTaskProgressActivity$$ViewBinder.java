/*
 * Wires the progress activity's layout views into its fields and routes start button taps to its
 * click handler, then clears those fields again. bind looks up each view by id in the source,
 * fails with the quoted field description when a required view is absent, casts it to the field's
 * type and stores it on the target. unbind nulls the same twelve fields so the activity keeps no
 * view references after teardown.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ParentEvaluationTaskProgressActivity$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.ParentEvaluationTaskProgressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_title, "field 'mTaskTitle'");
    target.mTaskTitle = finder.castView(view, R.id.task_title, "field 'mTaskTitle'");
    view = finder.findRequiredView(source, R.id.task_creator, "field 'mTaskCreator'");
    target.mTaskCreator = finder.castView(view, R.id.task_creator, "field 'mTaskCreator'");
    view = finder.findRequiredView(source, R.id.task_deadline, "field 'mTaskDeadline'");
    target.mTaskDeadline = finder.castView(view, R.id.task_deadline, "field 'mTaskDeadline'");
    view = finder.findRequiredView(source, R.id.finished_mark, "field 'mFinishedMark'");
    target.mFinishedMark = finder.castView(view, R.id.finished_mark, "field 'mFinishedMark'");
    view = finder.findRequiredView(source, R.id.finished_list, "field 'mFinishedList'");
    target.mFinishedList = finder.castView(view, R.id.finished_list, "field 'mFinishedList'");
    // The start button is looked up once for both its field and its click method, which is why the
    // description names both; the same view object is then reused below to attach the listener.
    view = finder.findRequiredView(source, R.id.start_btn, "field 'mStartBtn' and method 'onStartBtnClick'");
    target.mStartBtn = finder.castView(view, R.id.start_btn, "field 'mStartBtn'");
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap reaches
    // onStartBtnClick only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // castParam casts the clicked view to Button, the parameter type onStartBtnClick
          // declares, and names the method and argument position in its error if that cast fails.
          target.onStartBtnClick(
            finder.<android.widget.Button>castParam(p0, "doClick", 0, "onStartBtnClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.baby_mutual_hint, "field 'mBabyMutualHint'");
    target.mBabyMutualHint = finder.castView(view, R.id.baby_mutual_hint, "field 'mBabyMutualHint'");
    view = finder.findRequiredView(source, R.id.unfinished_list, "field 'mUnfinishedList'");
    target.mUnfinishedList = finder.castView(view, R.id.unfinished_list, "field 'mUnfinishedList'");
    view = finder.findRequiredView(source, R.id.unfinished_list_container, "field 'mUnfinishedListContainer'");
    target.mUnfinishedListContainer = finder.castView(view, R.id.unfinished_list_container, "field 'mUnfinishedListContainer'");
    view = finder.findRequiredView(source, R.id.finished_list_container, "field 'mFinishedListContainer'");
    target.mFinishedListContainer = finder.castView(view, R.id.finished_list_container, "field 'mFinishedListContainer'");
    view = finder.findRequiredView(source, R.id.my_list, "field 'mMyList'");
    target.mMyList = finder.castView(view, R.id.my_list, "field 'mMyList'");
    view = finder.findRequiredView(source, R.id.my_list_container, "field 'mMyListContainer'");
    target.mMyListContainer = finder.castView(view, R.id.my_list_container, "field 'mMyListContainer'");
  }

  /**
   * Nulls every field that bind filled; the click listener stays attached to the button view
   * itself.
   */
  @Override public void unbind(T target) {
    target.mTaskTitle = null;
    target.mTaskCreator = null;
    target.mTaskDeadline = null;
    target.mFinishedMark = null;
    target.mFinishedList = null;
    target.mStartBtn = null;
    target.mBabyMutualHint = null;
    target.mUnfinishedList = null;
    target.mUnfinishedListContainer = null;
    target.mFinishedListContainer = null;
    target.mMyList = null;
    target.mMyListContainer = null;
  }
}
