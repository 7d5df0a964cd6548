/*
 * Wires the verification screen's views: bind looks up the required phone_verification_et and
 * error_tv views in the source and casts them into mPhoneVerificationEditText and mErrorTv, and
 * unbind sets both back to null.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class UserSignUpActivity3$$ViewBinder<T extends com.aldato.dududiary.activities.signup.UserSignUpActivity3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_verification_et, "field 'mPhoneVerificationEditText'");
    target.mPhoneVerificationEditText = finder.castView(view, R.id.phone_verification_et, "field 'mPhoneVerificationEditText'");
    view = finder.findRequiredView(source, R.id.error_tv, "field 'mErrorTv'");
    target.mErrorTv = finder.castView(view, R.id.error_tv, "field 'mErrorTv'");
  }

  /**
   * Clearing the fields drops the activity's references to the views.
   */
  @Override
  public void unbind(T target) {
    target.mPhoneVerificationEditText = null;
    target.mErrorTv = null;
  }
}
