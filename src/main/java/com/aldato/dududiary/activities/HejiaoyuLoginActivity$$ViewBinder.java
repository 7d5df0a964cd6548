/*
 * Connects HejiaoyuLoginActivity's annotated fields and handlers to its views through ButterKnife.
 * bind looks up each required view by id in the source, stores it in the target's field, and
 * attaches listeners that forward to the target's methods. unbind clears the same five fields.
 */
package com.aldato.dududiary.activities;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class HejiaoyuLoginActivity$$ViewBinder<T extends HejiaoyuLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing, findRequiredView fails with this description naming the field and
    // method.
    view = finder.findRequiredView(source, R.id.usernameinput, "field 'mUsernameField' and method 'userNameTextChanged'");
    target.mUsernameField = finder.castView(view, R.id.usernameinput, "field 'mUsernameField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // Only afterTextChanged forwards to the activity; the other two callbacks are left empty.
      @Override
      public void afterTextChanged(Editable s) {
        target.userNameTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.passwordinput, "field 'mPwField' and method 'passwordTextChanged'");
    target.mPwField = finder.castView(view, R.id.passwordinput, "field 'mPwField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.passwordTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.loginbutton, "field 'mLoginButton' and method 'onLoginBtnClick'");
    target.mLoginButton = finder.castView(view, R.id.loginbutton, "field 'mLoginButton'");
    // ButterKnife's debouncing listener drops clicks that arrive while an earlier click is still
    // being handled, so one burst of taps gives at most one onLoginBtnClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onLoginBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.loading_spinner_wrapper, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Only the field references are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mUsernameField = null;
    target.mPwField = null;
    target.mLoginButton = null;
    target.mLoadingView = null;
    target.mToolbar = null;
  }
}
