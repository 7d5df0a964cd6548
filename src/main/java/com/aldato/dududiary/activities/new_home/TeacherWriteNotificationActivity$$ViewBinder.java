/*
 * Connects the notification-writing screen to its layout. bind looks up each required view by id,
 * casts it into the matching field of the target activity, and attaches listeners that forward
 * events to target methods; unbind clears those fields again. Both text fields call checkUserInput
 * after every edit. The send button and the range row call their click handlers through listeners
 * that filter rapid repeated taps. bind must run after the layout is set, since every lookup is
 * required.
 */
package com.aldato.dududiary.activities.new_home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class TeacherWriteNotificationActivity$$ViewBinder<T extends TeacherWriteNotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, so the error raised for a missing
    // view says what needed it.
    view = finder.findRequiredView(source, R.id.et_notification_theme, "field 'mNotificationTheme' and method 'checkUserInput'");
    target.mNotificationTheme = finder.castView(view, R.id.et_notification_theme, "field 'mNotificationTheme'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.checkUserInput();
      }
    });
    // The content field gets its own watcher calling the same check, so the send button state
    // depends on both fields together.
    view = finder.findRequiredView(source, R.id.et_notification_content, "field 'mNotificationContent' and method 'checkUserInput'");
    target.mNotificationContent = finder.castView(view, R.id.et_notification_content, "field 'mNotificationContent'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.checkUserInput();
      }
    });
    view = finder.findRequiredView(source, R.id.add_stu_photos_area, "field 'mPhotosContainer'");
    target.mPhotosContainer = finder.castView(view, R.id.add_stu_photos_area, "field 'mPhotosContainer'");
    view = finder.findRequiredView(source, R.id.tv_add_students_hint, "field 'mAddStudentsHintView'");
    target.mAddStudentsHintView = finder.castView(view, R.id.tv_add_students_hint, "field 'mAddStudentsHintView'");
    view = finder.findRequiredView(source, R.id.iv_send_range_arrow, "field 'mSendRangeArrowView'");
    // The arrow and the loading overlay are held as plain View fields, so they are stored without
    // a cast.
    target.mSendRangeArrowView = view;
    view = finder.findRequiredView(source, R.id.bt_send, "field 'mSendButton' and method 'onSendBtnClick'");
    target.mSendButton = finder.castView(view, R.id.bt_send, "field 'mSendButton'");
    // The debouncing listener keeps a fast double tap from starting two sends before the first one
    // disables the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSendBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cover_loading_view, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.tv_students_range, "field 'mSendStudentsRang'");
    target.mSendStudentsRang = finder.castView(view, R.id.tv_students_range, "field 'mSendStudentsRang'");
    // The range row is looked up only to attach its click listener; no field holds it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ll_choose_send_range, "method 'onChooseSendRangeViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChooseSendRangeViewClick();
      }
    });
  }

  /**
   * Nulls each bound field so the activity no longer holds the views; the listeners stay attached
   * to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mNotificationTheme = null;
    target.mNotificationContent = null;
    target.mPhotosContainer = null;
    target.mAddStudentsHintView = null;
    target.mSendRangeArrowView = null;
    target.mSendButton = null;
    target.mLoadingView = null;
    target.mSendStudentsRang = null;
  }
}
