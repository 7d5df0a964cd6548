/*
 * Binds the task-progress screen's views to the activity's fields by resource id, and sends taps
 * on the SMS alert view to the activity's onSmsAlertClick method. bind looks up each view in the
 * given source, casts it to the field's type and stores it on the target. unbind clears the same
 * eleven fields so that the activity no longer holds those views. bind must run after the layout
 * has been inflated into the source.
 */
package com.aldato.dududiary.activities.assessment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class TeacherEvaluationTaskProgressActivity$$ViewBinder<T extends TeacherEvaluationTaskProgressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here instead of
   * leaving a field null. The quoted descriptions are used only in the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_title, "field 'mTaskTitle'");
    // castView casts the view to the type of the field it is assigned to, such as TextView for
    // task_title; a view of another type at that id fails with the description in the message.
    target.mTaskTitle = finder.castView(view, R.id.task_title, "field 'mTaskTitle'");
    view = finder.findRequiredView(source, R.id.task_creator, "field 'mTaskCreator'");
    target.mTaskCreator = finder.castView(view, R.id.task_creator, "field 'mTaskCreator'");
    view = finder.findRequiredView(source, R.id.task_deadline, "field 'mTaskDeadline'");
    target.mTaskDeadline = finder.castView(view, R.id.task_deadline, "field 'mTaskDeadline'");
    view = finder.findRequiredView(source, R.id.finished_mark, "field 'mFinishedMark'");
    target.mFinishedMark = finder.castView(view, R.id.finished_mark, "field 'mFinishedMark'");
    // The description names both the field and the method because this one view serves both.
    view = finder.findRequiredView(source, R.id.sms_alert, "field 'mSmsAlert' and method 'onSmsAlertClick'");
    target.mSmsAlert = finder.castView(view, R.id.sms_alert, "field 'mSmsAlert'");
    // The listener goes on the looked-up view itself. The debouncing base class suppresses rapid
    // repeat taps, so a quick double tap still starts only one SMS request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSmsAlertClick();
      }
    });
    view = finder.findRequiredView(source, R.id.alert_text, "field 'mAlertText'");
    target.mAlertText = finder.castView(view, R.id.alert_text, "field 'mAlertText'");
    view = finder.findRequiredView(source, R.id.sms_alert_container, "field 'mSmsAlertContainer'");
    target.mSmsAlertContainer = finder.castView(view, R.id.sms_alert_container, "field 'mSmsAlertContainer'");
    view = finder.findRequiredView(source, R.id.unfinished_list, "field 'mUnfinishedList'");
    target.mUnfinishedList = finder.castView(view, R.id.unfinished_list, "field 'mUnfinishedList'");
    view = finder.findRequiredView(source, R.id.unfinished_list_container, "field 'mUnfinishedListContainer'");
    target.mUnfinishedListContainer = finder.castView(view, R.id.unfinished_list_container, "field 'mUnfinishedListContainer'");
    view = finder.findRequiredView(source, R.id.finished_list, "field 'mFinishedList'");
    target.mFinishedList = finder.castView(view, R.id.finished_list, "field 'mFinishedList'");
    view = finder.findRequiredView(source, R.id.finished_list_container, "field 'mFinishedListContainer'");
    target.mFinishedListContainer = finder.castView(view, R.id.finished_list_container, "field 'mFinishedListContainer'");
  }

  /**
   * Only the fields are cleared. The click listener stays on the sms_alert view and still refers
   * to the target.
   */
  @Override public void unbind(T target) {
    target.mTaskTitle = null;
    target.mTaskCreator = null;
    target.mTaskDeadline = null;
    target.mFinishedMark = null;
    target.mSmsAlert = null;
    target.mAlertText = null;
    target.mSmsAlertContainer = null;
    target.mUnfinishedList = null;
    target.mUnfinishedListContainer = null;
    target.mFinishedList = null;
    target.mFinishedListContainer = null;
  }
}
