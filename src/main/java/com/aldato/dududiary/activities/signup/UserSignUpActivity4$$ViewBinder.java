/*
 * Connects the three widgets that UserSignUpActivity4 declares with @Bind to their layout views.
 * bind looks up each view by id in the source and casts it into the matching target field, and
 * unbind sets the same three fields back to null.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class UserSignUpActivity4$$ViewBinder<T extends UserSignUpActivity4> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a field description, which is used to name the field if the id cannot be
    // found in the source.
    view = finder.findRequiredView(source, R.id.user_password_et, "field 'mUserPassword'");
    target.mUserPassword = finder.castView(view, R.id.user_password_et, "field 'mUserPassword'");
    view = finder.findRequiredView(source, R.id.error_tv, "field 'mErrorTv'");
    target.mErrorTv = finder.castView(view, R.id.error_tv, "field 'mErrorTv'");
    view = finder.findRequiredView(source, R.id.pwd_vis_toggle_iv, "field 'mPwdVisToggle'");
    target.mPwdVisToggle = finder.castView(view, R.id.pwd_vis_toggle_iv, "field 'mPwdVisToggle'");
  }

  @Override public void unbind(T target) {
    target.mUserPassword = null;
    target.mErrorTv = null;
    target.mPwdVisToggle = null;
  }
}
