/*
 * Wires LoginActivity's views to its fields and handler methods. bind looks up each view by id in
 * source through the Finder, keeps some views as fields, and attaches listeners that forward
 * clicks and finished text edits to the activity. unbind clears those fields again. bind must run
 * before the activity reads any bound field, and after unbind those fields are null.
 */
package com.aldato.dududiary.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call takes a description naming the field and method that need the view;
   * the Finder uses it when the id is absent, so a missing id fails here rather than later as a
   * null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the mLoginButton field and the click handler, so the local view is
    // used as the listener target before it is reassigned.
    view = finder.findRequiredView(source, R.id.loginbutton, "field 'mLoginButton' and method 'onLoginBtnClick'");
    target.mLoginButton = finder.castView(view, R.id.loginbutton, "field 'mLoginButton'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on the button
    // reaches onLoginBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onLoginBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.passwordinput, "field 'mPwField' and method 'passwordTextChanged'");
    target.mPwField = finder.castView(view, R.id.passwordinput, "field 'mPwField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared on
      // passwordTextChanged; the other two callbacks are left empty.
      @Override public void afterTextChanged(Editable s) {
        target.passwordTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.usernameinput, "field 'mUsernameField' and method 'userNameTextChanged'");
    target.mUsernameField = finder.castView(view, R.id.usernameinput, "field 'mUsernameField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
        target.userNameTextChanged();
      }
    });
    // android.R.id.content is the platform's root content container, so mContentView spans the
    // whole layout the activity set; createBlurredBackground captures it.
    target.mContentView = finder.findRequiredView(source, android.R.id.content, "field 'mContentView'");
    target.mLoadingView = finder.findRequiredView(source, R.id.loading_spinner_wrapper, "field 'mLoadingView'");
    // castView checks the type. If the view at login_over_image is not an ImageView, binding fails
    // and the message names the field.
    target.mOverTopImage = finder.castView(finder.findRequiredView(source, R.id.login_over_image, "field 'mOverTopImage'"), R.id.login_over_image, "field 'mOverTopImage'");
    target.mTestingView = finder.findRequiredView(source, R.id.testing_label, "field 'mTestingView'");
    // These five views are only click targets. They get listeners but are not stored, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.signup, "method 'onSignUpTvClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSignUpTvClick();
      }
    });
    view = finder.findRequiredView(source, R.id.forgetpassword, "method 'onForgetPasswordTvClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onForgetPasswordTvClick();
      }
    });
    view = finder.findRequiredView(source, R.id.qq_login, "method 'onQQLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onQQLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_login, "method 'onWechatLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onWechatLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.weibo_login, "method 'onWeiboLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onWeiboLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.hejiaoyu_login, "method 'onHejiaoyuLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onHejiaoyuLoginClick();
      }
    });
  }

  /**
   * Only fields are nulled here. The listeners stay attached to the views and keep calling target
   * methods for as long as those views exist.
   */
  @Override public void unbind(T target) {
    target.mLoginButton = null;
    target.mPwField = null;
    target.mUsernameField = null;
    target.mContentView = null;
    target.mLoadingView = null;
    target.mOverTopImage = null;
    target.mTestingView = null;
  }
}
