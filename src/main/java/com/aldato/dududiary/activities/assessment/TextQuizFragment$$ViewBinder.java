/*
 * Binds the text quiz layout's views into TextQuizFragment fields: bind looks up each required
 * view by id and casts it into its field, and wires the voice button to onVoiceBtnClick; unbind
 * nulls the three fields so the fragment keeps no views after its view is torn down.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class TextQuizFragment$$ViewBinder<T extends TextQuizFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_body, "field 'mPostBody'");
    target.mPostBody = finder.castView(view, R.id.post_body, "field 'mPostBody'");
    view = finder.findRequiredView(source, R.id.voice_btn, "field 'mVoiceBtn' and method 'onVoiceBtnClick'");
    target.mVoiceBtn = finder.castView(view, R.id.voice_btn, "field 'mVoiceBtn'");
    // Debouncing drops a second tap that arrives before the first is handled, so one tap starts
    // voice input once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onVoiceBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_photos_area, "field 'mPhotosContainer'");
    target.mPhotosContainer = finder.castView(view, R.id.add_photos_area, "field 'mPhotosContainer'");
  }

  @Override public void unbind(T target) {
    target.mPostBody = null;
    target.mVoiceBtn = null;
    target.mPhotosContainer = null;
  }
}
