/*
 * Looks up the health-record and work-collection views in source, stores them in the activity's
 * ImageView fields, and wires each view to its click handler through a DebouncingOnClickListener.
 * findRequiredView fails when an id is missing, and its description string names the field and
 * method in that error. unbind clears both fields.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class StudentArchiveActivity$$ViewBinder<T extends StudentArchiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.health_record_btn, "field 'mHealthRecordBtn' and method 'onHealthRecordBtnClick'");
    target.mHealthRecordBtn = (ImageView) finder.castView(view, R.id.health_record_btn, "field 'mHealthRecordBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHealthRecordBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.work_collection_btn, "field 'mWorkCollectionBtn' and method 'onWorkCollectionBtnClick'");
    target.mWorkCollectionBtn = (ImageView) finder.castView(view, R.id.work_collection_btn, "field 'mWorkCollectionBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWorkCollectionBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the listeners set in bind stay on the views.
    target.mHealthRecordBtn = null;
    target.mWorkCollectionBtn = null;
  }
}
