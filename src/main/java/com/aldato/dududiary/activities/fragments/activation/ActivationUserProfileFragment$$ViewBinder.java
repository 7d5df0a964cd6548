/*
 * Binds the five views of the activation profile form into the fragment's fields and wires each
 * view's click to a fragment method. bind looks up each required view by id in the source, casts
 * it into the matching field, and installs a debouncing click listener that calls the handler.
 * unbind clears those fields so the fragment no longer holds the views. bind must run before any
 * field or handler is used, and findRequiredView fails on a missing id, with the quoted field and
 * method names describing what was wanted.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;
import com.aldato.dududiary.views.DDPreferenceItem;

public class ActivationUserProfileFragment$$ViewBinder<T extends ActivationUserProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is found once and reused for both the field cast and the listener, so each field
    // and its click target are always the same view.
    view = finder.findRequiredView(source, R.id.avatar, "field 'mUserAvatarPref' and method 'changeAvatar'");
    target.mUserAvatarPref = finder.castView(view, R.id.avatar, "field 'mUserAvatarPref'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.fullname, "field 'mUserNamePref' and method 'editUserName'");
    target.mUserNamePref = finder.castView(view, R.id.fullname, "field 'mUserNamePref'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editUserName();
      }
    });
    view = finder.findRequiredView(source, R.id.gender, "field 'mUserGenderPref' and method 'changeGender'");
    target.mUserGenderPref = finder.castView(view, R.id.gender, "field 'mUserGenderPref'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeGender();
      }
    });
    view = finder.findRequiredView(source, R.id.birthday, "field 'mUserBirthdayPref' and method 'initDatePicker'");
    target.mUserBirthdayPref = finder.castView(view, R.id.birthday, "field 'mUserBirthdayPref'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.initDatePicker();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'mNextButton' and method 'onNextBtnClick'");
    target.mNextButton = finder.castView(view, R.id.next, "field 'mNextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextBtnClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mUserAvatarPref = null;
    target.mUserNamePref = null;
    target.mUserGenderPref = null;
    target.mUserBirthdayPref = null;
    target.mNextButton = null;
  }
}
