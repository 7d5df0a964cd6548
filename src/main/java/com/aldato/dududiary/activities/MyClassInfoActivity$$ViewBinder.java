/*
 * Fills the activity's three bound view fields by looking up each required view by id in the given
 * source and casting it to the field's type. unbind sets those same fields back to null.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class MyClassInfoActivity$$ViewBinder<T extends com.aldato.dududiary.activities.MyClassInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup passes the field name as text, so a missing id fails with a message that
        // names the field it was meant for.
        target.mStudentsListView = finder.castView((View) finder.findRequiredView(source, android.R.id.list, "field 'mStudentsListView'"), android.R.id.list, "field 'mStudentsListView'");
        target.mEmptyTextView = finder.castView((View) finder.findRequiredView(source, R.id.empty, "field 'mEmptyTextView'"), R.id.empty, "field 'mEmptyTextView'");
        target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'"), R.id.loading_spinner, "field 'mLoadingView'");
    }

    @Override
    public void unbind(T target) {
        target.mStudentsListView = null;
        target.mEmptyTextView = null;
        target.mLoadingView = null;
    }
}
