/*
 * Connects six fields of ClassInviteActivity to views from its layout and later releases them.
 * bind resolves each id in source through the finder. It fails if a view is absent, and casts each
 * view to its field's type. The quoted field name is used in the error message. unbind nulls the
 * same six fields so the activity no longer references those views.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ClassInviteActivity$$ViewBinder<T extends com.aldato.dududiary.activities.ClassInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_code, "field 'mClassCodeView'");
    target.mClassCodeView = finder.castView(view, R.id.class_code, "field 'mClassCodeView'");
    view = finder.findRequiredView(source, R.id.class_code_text, "field 'mClassCodeText'");
    target.mClassCodeText = finder.castView(view, R.id.class_code_text, "field 'mClassCodeText'");
    view = finder.findRequiredView(source, R.id.invite_message_text, "field 'mInviteMessageText'");
    target.mInviteMessageText = finder.castView(view, R.id.invite_message_text, "field 'mInviteMessageText'");
    view = finder.findRequiredView(source, R.id.sms_share_code_btn, "field 'mSmsShareCodeBtn'");
    target.mSmsShareCodeBtn = finder.castView(view, R.id.sms_share_code_btn, "field 'mSmsShareCodeBtn'");
    view = finder.findRequiredView(source, R.id.qq_share_code_btn, "field 'mQqShareCodeBtn'");
    target.mQqShareCodeBtn = finder.castView(view, R.id.qq_share_code_btn, "field 'mQqShareCodeBtn'");
    view = finder.findRequiredView(source, R.id.wechat_share_code_btn, "field 'mWechatShareCodeBtn'");
    target.mWechatShareCodeBtn = finder.castView(view, R.id.wechat_share_code_btn, "field 'mWechatShareCodeBtn'");
  }

  /**
   * Must clear exactly the fields bind sets; a field added to bind but not here would keep its
   * view referenced.
   */
  @Override
  public void unbind(T target) {
    target.mClassCodeView = null;
    target.mClassCodeText = null;
    target.mInviteMessageText = null;
    target.mSmsShareCodeBtn = null;
    target.mQqShareCodeBtn = null;
    target.mWechatShareCodeBtn = null;
  }
}
