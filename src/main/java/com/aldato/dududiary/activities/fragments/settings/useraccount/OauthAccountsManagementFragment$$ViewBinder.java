/*
 * Wires the fragment's three account rows and its loading cover to views in the inflated layout.
 * It also sends each row's click to the matching edit method on the fragment. bind must run on a
 * view tree that contains all four ids, because findRequiredView fails when an id is absent.
 * unbind then clears the same four fields.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class OauthAccountsManagementFragment$$ViewBinder<T extends com.aldato.dududiary.activities.fragments.settings.useraccount.OauthAccountsManagementFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qq_account, "field 'mQQPref' and method 'editQQAccount'");
    target.mQQPref = finder.castView(view, R.id.qq_account, "field 'mQQPref'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editQQAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_account, "field 'mWechatPref' and method 'editWechatAccount'");
    target.mWechatPref = finder.castView(view, R.id.wechat_account, "field 'mWechatPref'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editWechatAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.weibo_account, "field 'mWeiboPref' and method 'editWeiboAccount'");
    target.mWeiboPref = finder.castView(view, R.id.weibo_account, "field 'mWeiboPref'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editWeiboAccount();
      }
    });
    // The loading cover is bound as a plain View with no cast and no listener; the fragment only
    // toggles its visibility.
    target.mLoadingView = finder.findRequiredView(source, R.id.cover_loading_view, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    target.mQQPref = null;
    target.mWechatPref = null;
    target.mWeiboPref = null;
    target.mLoadingView = null;
  }
}
