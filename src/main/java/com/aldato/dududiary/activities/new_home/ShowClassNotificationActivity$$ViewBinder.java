package com.aldato.dududiary.activities.new_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;
import com.aldato.dududiary.views.PostImagesContainer;

/**
 * Binds the six views and the click handler of ShowClassNotificationActivity. Every id must be
 * present in the layout, since findRequiredView throws otherwise.
 */
public class ShowClassNotificationActivity$$ViewBinder<T extends ShowClassNotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.images_container, "field 'mImagesContainer'");
    target.mImagesContainer = finder.castView(view, R.id.images_container, "field 'mImagesContainer'");
    view = finder.findRequiredView(source, R.id.not_received_info, "field 'mNotReceivedInfoList'");
    target.mNotReceivedInfoList = finder.castView(view, R.id.not_received_info, "field 'mNotReceivedInfoList'");
    view = finder.findRequiredView(source, R.id.all_received_info, "field 'mAllReceivedInfo'");
    target.mAllReceivedInfo = finder.castView(view, R.id.all_received_info, "field 'mAllReceivedInfo'");
    view = finder.findRequiredView(source, R.id.arrow_open, "field 'mOpenArrow'");
    // No cast is needed because the field is a plain View.
    target.mOpenArrow = view;
    view = finder.findRequiredView(source, R.id.notification_info, "method 'openNotification'");
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so a double
    // tap does not open the page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.openNotification();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listener set on notification_info stays attached to
   * that view.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mContentView = null;
    target.mImagesContainer = null;
    target.mNotReceivedInfoList = null;
    target.mAllReceivedInfo = null;
    target.mOpenArrow = null;
  }
}
