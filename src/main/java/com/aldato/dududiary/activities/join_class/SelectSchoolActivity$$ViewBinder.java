/*
 * Fills SelectSchoolActivity's five view fields from the views found by id in the given source,
 * and unbind sets those same fields back to null. Each lookup names its field, so a missing view
 * is reported against that field.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

import com.aldato.dududiary.R;

public class SelectSchoolActivity$$ViewBinder<T extends com.aldato.dududiary.activities.join_class.SelectSchoolActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each view is first looked up as required by id, then cast to the field's declared type before
   * being assigned.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.school_searchview, "field 'mSV'");
    target.mSV = finder.castView(view, R.id.school_searchview, "field 'mSV'");
    view = finder.findRequiredView(source, R.id.school_listview, "field 'mLV'");
    target.mLV = finder.castView(view, R.id.school_listview, "field 'mLV'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.add_School, "field 'mAddSchool'");
    target.mAddSchool = finder.castView(view, R.id.add_School, "field 'mAddSchool'");
  }

  /**
   * Clears every bound field so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mSV = null;
    target.mLV = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mAddSchool = null;
  }
}
