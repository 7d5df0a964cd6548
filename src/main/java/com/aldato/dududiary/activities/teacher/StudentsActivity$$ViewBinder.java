/*
 * Wires the view fields of StudentsActivity to views looked up by resource id in the given source,
 * and clears them again. bind fetches each view as required, casts it to the field's declared type
 * and assigns it. The select-all button also gets a click listener that calls onSelectAllBtnClick
 * on the target. unbind nulls the same five fields, so bind has to run before the activity touches
 * any of them.
 */
package com.aldato.dududiary.activities.teacher;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class StudentsActivity$$ViewBinder<T extends com.aldato.dududiary.activities.teacher.StudentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selected_students_cnt, "field 'mSelectedStudentsCnt'");
    target.mSelectedStudentsCnt = finder.castView(view, R.id.selected_students_cnt, "field 'mSelectedStudentsCnt'");
    view = finder.findRequiredView(source, R.id.select_all_btn, "field 'mSelectAllBtn' and method 'onSelectAllBtnClick'");
    target.mSelectAllBtn = finder.castView(view, R.id.select_all_btn, "field 'mSelectAllBtn'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous one is
    // handled; doClick forwards each accepted click to the target.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSelectAllBtnClick();
        }
      });
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty, "field 'mEmptyTextView'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    target.mSelectedStudentsCnt = null;
    target.mSelectAllBtn = null;
    target.mListView = null;
    target.mEmptyTextView = null;
    target.mLoadingView = null;
  }
}
