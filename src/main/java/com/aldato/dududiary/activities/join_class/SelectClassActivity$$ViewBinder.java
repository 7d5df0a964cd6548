/*
 * Butter Knife view binder for SelectClassActivity. bind looks up each of six views by id in
 * source and assigns it to the field with the same name, and unbind clears those fields again. Any
 * change to the field list belongs in the @Bind annotations of the activity.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

// Generated code from Butter Knife. Do not modify!
public class SelectClassActivity$$ViewBinder<T extends com.aldato.dududiary.activities.join_class.SelectClassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports a missing id using the quoted field description; castView converts
   * the view to the declared field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_searchview, "field 'mSV'");
    target.mSV = finder.castView(view, R.id.class_searchview, "field 'mSV'");
    view = finder.findRequiredView(source, R.id.class_listview, "field 'mLV'");
    target.mLV = finder.castView(view, R.id.class_listview, "field 'mLV'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.add_class, "field 'mAddClass'");
    target.mAddClass = finder.castView(view, R.id.add_class, "field 'mAddClass'");
    view = finder.findRequiredView(source, R.id.add_class_container, "field 'mAddClassContainer'");
    target.mAddClassContainer = finder.castView(view, R.id.add_class_container, "field 'mAddClassContainer'");
  }

  /**
   * Nulling every bound field drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.mSV = null;
    target.mLV = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mAddClass = null;
    target.mAddClassContainer = null;
  }
}
