/*
 * Binds three views of NewMonthlyReviewActivity for ButterKnife: bind finds each by id in the
 * source, requiring it to exist, and casts it into the matching target field, while unbind sets
 * the same three fields back to null.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class NewMonthlyReviewActivity$$ViewBinder<T extends com.aldato.dududiary.activities.monthly_note.NewMonthlyReviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so a layout lacking any of these ids stops binding.
    view = finder.findRequiredView(source, R.id.voice_btn, "field 'mVoiceButton'");
    target.mVoiceButton = finder.castView(view, R.id.voice_btn, "field 'mVoiceButton'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title_view, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.point_categories_list_grid, "field 'mStudentsGrid'");
    target.mStudentsGrid = finder.castView(view, R.id.point_categories_list_grid, "field 'mStudentsGrid'");
  }

  @Override public void unbind(T target) {
    target.mVoiceButton = null;
    target.mTitleView = null;
    target.mStudentsGrid = null;
  }
}
