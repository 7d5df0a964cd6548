/*
 * Generated binding for the activity's tag button: bind looks up the required view, stores it in
 * mTagBtn and sends debounced clicks to onTagBtnClick. unbind clears the field.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class ArchivePostDetailActivity$$ViewBinder<T extends ArchivePostDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the layout has no tag_btn view.
    view = finder.findRequiredView(source, R.id.tag_btn, "field 'mTagBtn' and method 'onTagBtnClick'");
    target.mTagBtn = finder.castView(view, R.id.tag_btn, "field 'mTagBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTagBtnClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mTagBtn = null;
  }
}
