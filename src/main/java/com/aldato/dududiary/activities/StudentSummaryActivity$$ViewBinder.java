/*
 * Copies four views out of a StudentSummaryActivity layout into the activity's fields: the header,
 * the header image, the avatar and the month slider. unbind clears them again. Every lookup is
 * required, so bind must run after the layout has been set.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.views.DDMonthHorizontalSlider;
import com.aldato.dududiary.views.ParallaxImageView;

public class StudentSummaryActivity$$ViewBinder<T extends StudentSummaryActivity> implements ButterKnife.ViewBinder<T> {
  /** Bind the views in the specified class with those found under the source object. */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mHeaderView = finder.<View>findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.mHeaderImageView = finder.castView(finder.<View>findRequiredView(source, R.id.header_image_view, "field 'mHeaderImageView'"), R.id.header_image_view, "field 'mHeaderImageView'");
    target.mHeaderDuduAvatar = finder.castView(finder.<View>findRequiredView(source, R.id.header_dudu_avatar, "field 'mHeaderDuduAvatar'"), R.id.header_dudu_avatar, "field 'mHeaderDuduAvatar'");
    target.mMonthSlider = finder.castView(finder.<View>findRequiredView(source, R.id.summary_date_bar, "field 'mMonthSlider'"), R.id.summary_date_bar, "field 'mMonthSlider'");
  }

  /**
   * Sets the same four fields to null so the target no longer holds the old views.
   */
  @Override public void unbind(T target) {
    target.mHeaderView = null;
    target.mHeaderImageView = null;
    target.mHeaderDuduAvatar = null;
    target.mMonthSlider = null;
  }
}
