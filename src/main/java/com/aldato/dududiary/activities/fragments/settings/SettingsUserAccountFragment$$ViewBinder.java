/*
 * Binds the views of the account settings layout into the fragment's fields, and wires click
 * handlers for the QQ, WeChat and Weibo rows. bind looks up each required view by id in source,
 * casts it to the field's type and assigns it to target. For the three account containers it also
 * attaches a listener that calls the fragment's matching edit method. unbind clears every field
 * that bind set. The fragment calls these through ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class SettingsUserAccountFragment$$ViewBinder<T extends com.aldato.dududiary.activities.fragments.settings.SettingsUserAccountFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field and, for containers, the click method; Finder puts it
   * in the exception it throws when source has no view with that id, so a layout missing any of
   * these ids fails here instead of later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobile_phone_info, "field 'mMobilePhoneInfo'");
    target.mMobilePhoneInfo = finder.castView(view, R.id.mobile_phone_info, "field 'mMobilePhoneInfo'");
    view = finder.findRequiredView(source, R.id.mobile_phone_container, "field 'mPhonePref'");
    target.mPhonePref = finder.castView(view, R.id.mobile_phone_container, "field 'mPhonePref'");
    view = finder.findRequiredView(source, R.id.email_info, "field 'mEmailInfo'");
    target.mEmailInfo = finder.castView(view, R.id.email_info, "field 'mEmailInfo'");
    view = finder.findRequiredView(source, R.id.email_container, "field 'mEmailPref'");
    target.mEmailPref = finder.castView(view, R.id.email_container, "field 'mEmailPref'");
    view = finder.findRequiredView(source, R.id.password_container, "field 'mPasswordPref'");
    target.mPasswordPref = finder.castView(view, R.id.password_container, "field 'mPasswordPref'");
    view = finder.findRequiredView(source, R.id.qq_account_info, "field 'mQQAccountInfo'");
    target.mQQAccountInfo = finder.castView(view, R.id.qq_account_info, "field 'mQQAccountInfo'");
    view = finder.findRequiredView(source, R.id.qq_check_mark, "field 'mQQCheckMark'");
    target.mQQCheckMark = finder.castView(view, R.id.qq_check_mark, "field 'mQQCheckMark'");
    // One lookup serves both the field and the click method, so the same view object that is
    // stored in mQQContainer is the one given the listener.
    view = finder.findRequiredView(source, R.id.qq_container, "field 'mQQContainer' and method 'editQQAccount'");
    target.mQQContainer = finder.castView(view, R.id.qq_container, "field 'mQQContainer'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled and its reset has run on the main thread, so a fast double tap opens only one
    // account dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.editQQAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_account_info, "field 'mWechatAccountInfo'");
    target.mWechatAccountInfo = finder.castView(view, R.id.wechat_account_info, "field 'mWechatAccountInfo'");
    view = finder.findRequiredView(source, R.id.wechat_check_mark, "field 'mWechatCheckMark'");
    target.mWechatCheckMark = finder.castView(view, R.id.wechat_check_mark, "field 'mWechatCheckMark'");
    view = finder.findRequiredView(source, R.id.wechat_container, "field 'mWechatContainer' and method 'editWechatAccount'");
    target.mWechatContainer = finder.castView(view, R.id.wechat_container, "field 'mWechatContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.editWechatAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.weibo_account_info, "field 'mWeiboAccountInfo'");
    target.mWeiboAccountInfo = finder.castView(view, R.id.weibo_account_info, "field 'mWeiboAccountInfo'");
    view = finder.findRequiredView(source, R.id.weibo_check_mark, "field 'mWeiboCheckMark'");
    target.mWeiboCheckMark = finder.castView(view, R.id.weibo_check_mark, "field 'mWeiboCheckMark'");
    view = finder.findRequiredView(source, R.id.weibo_container, "field 'mWeiboContainer' and method 'editWeiboAccount'");
    target.mWeiboContainer = finder.castView(view, R.id.weibo_container, "field 'mWeiboContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.editWeiboAccount();
      }
    });
  }

  /**
   * Nulls exactly the fourteen fields bind assigned, so after the view is destroyed the fragment
   * holds no references to it; click listeners stay on the views themselves and are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.mMobilePhoneInfo = null;
    target.mPhonePref = null;
    target.mEmailInfo = null;
    target.mEmailPref = null;
    target.mPasswordPref = null;
    target.mQQAccountInfo = null;
    target.mQQCheckMark = null;
    target.mQQContainer = null;
    target.mWechatAccountInfo = null;
    target.mWechatCheckMark = null;
    target.mWechatContainer = null;
    target.mWeiboAccountInfo = null;
    target.mWeiboCheckMark = null;
    target.mWeiboContainer = null;
  }
}
