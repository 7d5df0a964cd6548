/*
 * Butter Knife binder for NotificationsActivity. bind finds both required layouts in the source
 * and casts them into the activity's mLayout and mGuidePageLayout fields. unbind nulls both fields
 * so the activity no longer refers to the views.
 */
package com.aldato.dududiary.activities.notifications;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

// Generated code from Butter Knife. Do not modify!
public class NotificationsActivity$$ViewBinder<T extends NotificationsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, so the inflated layout must contain both
    // views.
    view = finder.findRequiredView(source, R.id.notification_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.notification_layout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.activity_notification_guide_page_layout, "field 'mGuidePageLayout'");
    target.mGuidePageLayout = finder.castView(view, R.id.activity_notification_guide_page_layout, "field 'mGuidePageLayout'");
  }

  @Override public void unbind(T target) {
    target.mLayout = null;
    target.mGuidePageLayout = null;
  }
}
