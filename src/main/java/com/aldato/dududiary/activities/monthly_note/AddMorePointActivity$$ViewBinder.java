/*
 * Resolves the four views AddMorePointActivity reads (the post body, voice button, title view and
 * category grid) from source by id, and casts each into the activity's matching field; unbind
 * nulls those same four fields.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class AddMorePointActivity$$ViewBinder<T extends AddMorePointActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookup and cast both fail with the quoted field name if the id is absent or the view has
    // another type, so binding stops instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.post_body, "field 'mPostContent'");
    target.mPostContent = (EditText) finder.castView(view, R.id.post_body, "field 'mPostContent'");
    view = finder.findRequiredView(source, R.id.voice_btn, "field 'mVoiceButton'");
    target.mVoiceButton = (ImageButton) finder.castView(view, R.id.voice_btn, "field 'mVoiceButton'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mTitleView = (TextView) finder.castView(view, R.id.title_view, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.point_categories_list_grid, "field 'mPointCategoriesGrid'");
    target.mPointCategoriesGrid = (GridView) finder.castView(view, R.id.point_categories_list_grid, "field 'mPointCategoriesGrid'");
  }

  @Override public void unbind(T target) {
    target.mPostContent = null;
    target.mVoiceButton = null;
    target.mTitleView = null;
    target.mPointCategoriesGrid = null;
  }
}
