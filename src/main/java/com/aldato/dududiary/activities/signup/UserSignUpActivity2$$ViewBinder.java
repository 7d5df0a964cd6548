/*
 * Wires the activity's country-code view: bind looks up the required country_code view in the
 * source and casts it into mCountryCode, and unbind sets that field back to null.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class UserSignUpActivity2$$ViewBinder<T extends com.aldato.dududiary.activities.signup.UserSignUpActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.country_code, "field 'mCountryCode'");
    target.mCountryCode = finder.castView(view, R.id.country_code, "field 'mCountryCode'");
  }

  @Override
  public void unbind(T target) {
    target.mCountryCode = null;
  }
}
