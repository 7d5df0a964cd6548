/*
 * Shows whether the current user's QQ, WeChat and Weibo sign-ins are linked, and lets the user
 * link or unlink each one. At view creation it reads each stored account from SettingsStore and
 * paints the row's status text and colour. A tap opens a confirm dialog, chosen by comparing the
 * row's current text. Linking launches DDStartOAuthActivity with request code 1000, and
 * onActivityResult turns the returned bundle into parameters for bindOauthAccount. Unlinking calls
 * unbindOauthAccount. Both paths show the loading cover first and hide it in every callback, then
 * update SettingsStore and the row.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDStartOAuthActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDOauthAccount;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPreferenceItem;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OauthAccountsManagementFragment extends Fragment {

  /**
   * Keys of the parameter map that onActivityResult builds and bindAccount sends to the server.
   */
  public static final String KEY_OPEN_ID = "open_id";

  public static final String KEY_UNION_ID = "union_id";

  public static final String KEY_ACCESS_TOKEN = "access_token";

  public static final String KEY_TYPE = "type";

  private static final String TAG = "OauthAccountsManagement";
  private DDUserProfile userProfile;

  /**
   * The row's information text doubles as its state: toggleAccountBinding compares it with these
   * two strings to choose between unbind and bind.
   */
  private static final String BOUND_TEXT = "已绑定";

  private static final String UNBOUND_TEXT = "未绑定";

  @Bind(R.id.qq_account)
  DDPreferenceItem mQQPref;

  @Bind(R.id.wechat_account)
  DDPreferenceItem mWechatPref;

  @Bind(R.id.weibo_account)
  DDPreferenceItem mWeiboPref;

  @Bind(R.id.cover_loading_view)
  View mLoadingView;

  private DDUser user;

  /**
   * A null field means not linked. These are filled in onCreateView and nulled after a successful
   * unbind; bindAccount writes only to SettingsStore and the row.
   */
  private DDOauthAccount qqAccount;
  private DDOauthAccount wechatAccount;
  private DDOauthAccount weiboAccount;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Throwing here stops attachment when no profile exists, so onCreateView can dereference the
    // profile's user without a check.
    userProfile = DDUserProfile.getCurrentUserProfile(activity);
    if (userProfile == null) {
      throw new RuntimeException(activity.toString()
          + " no current user profile");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_oauth_accounts_management,
        container, false);

    DDUtils.setupView(getActivity(), rootView);

    ButterKnife.bind(this, rootView);

    // unbindAccount later reads this user's hasLoginAndPassword to decide whether unlinking is
    // allowed.
    user = DDUserProfile.getCurrentUserProfile(getActivity()).user;

    qqAccount = SettingsStore.getOauthAccount(getActivity(), DDOauthAccount.AccountType.QQ);
    wechatAccount = SettingsStore.getOauthAccount(getActivity(), DDOauthAccount.AccountType.WECHAT);
    weiboAccount = SettingsStore.getOauthAccount(getActivity(), DDOauthAccount.AccountType.WEIBO);

    // This must follow ButterKnife.bind, because setAccountStatus writes to the bound row views.
    refreshBindingStatus();

    return rootView;
  }

  private void refreshBindingStatus() {
    setAccountStatus(DDOauthAccount.AccountType.QQ, qqAccount != null);
    setAccountStatus(DDOauthAccount.AccountType.WECHAT, wechatAccount != null);
    setAccountStatus(DDOauthAccount.AccountType.WEIBO, weiboAccount != null);
  }

  private void setAccountStatus(DDOauthAccount.AccountType accountType,
                                boolean isBound) {
    // getAccountItem returns null for a type outside the three cases, which would make the next
    // line throw.
    DDPreferenceItem item = getAccountItem(accountType);

    item.setInformation(isBound ? BOUND_TEXT : UNBOUND_TEXT);
    // Linked rows use the app's accent colour; unlinked rows use grey #666666.
    item.getInformationView().setTextColor(isBound ? DDUtils.accentColor() :
                                               Color.parseColor("#666666"));
  }

  @Override
  public void onResume() {
    super.onResume();
    // The title is set on every resume, so it is restored after returning from the OAuth activity.
    updateTitle();
  }

  private void showLoading() {
    mLoadingView.setVisibility(View.VISIBLE);
  }

  private void hideLoading() {
    mLoadingView.setVisibility(View.GONE);
  }

  private void updateTitle() {
    getActivity().setTitle("第三方账号管理");
  }

  private void unbindAccount(final DDOauthAccount.AccountType accountType) {
    // Example: a user without login and password whose only stored account is WeChat has a size of
    // 1, so the refusal dialog appears. With two linked accounts, or with a password, the unbind
    // goes ahead.
    if (!user.hasLoginAndPassword() &&
            SettingsStore.getOauthAccounts(getActivity()).size() <= 1) {
      // 这是他/她的唯一账号，如果解绑之后，他/她的账号里就没有密码和第三方账号登陆方式了。
      // 就无法再次登陆了。系统应该阻止他/她能联点
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.oauth_unable_unbind)
          .setMessage(R.string.oauth_unable_unbind_msg_only_account)
          .setPositiveButton(
              android.R.string.ok,
              OauthAccountsManagementFragment::dismissDialog);
      builder.show();

    } else {

      // The id is read from the store before the call; the store entry is cleared only after the
      // server confirms.
      final String oauthId = SettingsStore.getOauthId(getActivity(), accountType);

      showLoading();
      ApiClient.getService(getActivity())
          .unbindOauthAccount(accountType.toString(),
              oauthId,
              new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                  hideLoading();

                  // On success the stored account, the cached field and the row are all reset to
                  // unlinked.
                  SettingsStore.clearOauthAccount(getActivity(), accountType);

                  switch (accountType) {
                    case QQ:
                      qqAccount = null;
                      break;

                    case WECHAT:
                      wechatAccount = null;
                      break;

                    case WEIBO:
                      weiboAccount = null;
                      break;
                  }

                  Toast.makeText(getActivity(), "解绑成功!", Toast.LENGTH_LONG).show();

                  setAccountStatus(accountType, false);
                }

                @Override
                public void failure(RetrofitError error) {
                  hideLoading();

                  Toast.makeText(getActivity(), "解绑失败!", Toast.LENGTH_LONG).show();

                  // On failure the row is painted as linked again, since the server still holds
                  // the link.
                  setAccountStatus(accountType, true);
                }
              });
    }
  }

  /**
   * Static method references like this one serve as dialog listeners that only close the dialog.
   */
  static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  @OnClick(R.id.qq_account)
  void editQQAccount() {
    toggleAccountBinding(DDOauthAccount.AccountType.QQ);
  }

  @OnClick(R.id.wechat_account)
  void editWechatAccount() {
    toggleAccountBinding(DDOauthAccount.AccountType.WECHAT);
  }

  @OnClick(R.id.weibo_account)
  void editWeiboAccount() {
    toggleAccountBinding(DDOauthAccount.AccountType.WEIBO);
  }

  private void toggleAccountBinding(DDOauthAccount.AccountType accountType) {
    DDPreferenceItem item = getAccountItem(accountType);
    String name = accountType.getName(getActivity());

    // If the text matches neither constant, the tap does nothing.
    if (item.getInformation().equals(BOUND_TEXT)) {
      new AlertDialog.Builder(getActivity())
          .setTitle(getString(R.string.oauth_unbind_account_title, name))
          .setMessage(getString(R.string.oauth_unbind_account_msg, name))
          .setPositiveButton(android.R.string.ok,
              (dialog, which) -> onUnbindConfirmed(accountType, dialog, which))
          .setNegativeButton(
              android.R.string.cancel,
              OauthAccountsManagementFragment::onCancelUnbind)
          .show();

    } else if (item.getInformation().equals(UNBOUND_TEXT)) {
      new AlertDialog.Builder(getActivity())
          .setTitle(getString(R.string.oauth_bind_account_title, name))
          .setMessage(getString(R.string.oauth_bind_account_msg, name))
          .setPositiveButton(android.R.string.ok,
              (dialog, which) -> startOAuthFlow(accountType, dialog, which))
          .setNegativeButton(
              android.R.string.cancel,
              OauthAccountsManagementFragment::onCancelBind
          )
          .show();
    }
  }

  /**
   * Runs when the user confirms the unbind dialog; the account type comes from the lambda in
   * toggleAccountBinding.
   */
  final void onUnbindConfirmed(DDOauthAccount.AccountType accountType,
                               DialogInterface dialog,
                               int which) {
    unbindAccount(accountType);
  }

  static void onCancelUnbind(DialogInterface dialog, int which) {
    dialog.cancel();
  }

  final void startOAuthFlow(DDOauthAccount.AccountType accountType,
                            DialogInterface dialog,
                            int which) {
    // The cover stays visible until onActivityResult hides it, or until bindAccount's callback
    // hides it.
    showLoading();

    Intent intent = new Intent(getActivity(), DDStartOAuthActivity.class);
    intent.putExtra("extras_account_type",
        accountType.toString());
    // Request code 1000 must match the case handled in onActivityResult.
    startActivityForResult(intent, 1000);
  }

  static void onCancelBind(DialogInterface dialog, int which) {
    dialog.cancel();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1000:
        if (resultCode == Activity.RESULT_OK && data != null) {
          Bundle oauthBundle = data.getBundleExtra("extras_oauth_bundle");

          // A result without the OAuth bundle only hides the cover; no request is sent.
          if (oauthBundle == null || data == null) {
            hideLoading();
            break;
          }

          String accountType = data.getStringExtra("extras_account_type");

          // valueOf needs the returned string to be an AccountType constant name, otherwise it
          // throws IllegalArgumentException.
          DDOauthAccount.AccountType type = DDOauthAccount.AccountType.valueOf(accountType);
          Map<String, String> params = new HashMap<>();
          params.put(KEY_TYPE, accountType);

          // Each provider names its fields differently: QQ and WeChat send openid, WeChat also
          // sends unionid, and Weibo's uid is sent under the open_id key.
          switch (type) {
            case QQ:
              params.put(KEY_ACCESS_TOKEN, oauthBundle.get("access_token").toString());
              params.put(KEY_OPEN_ID, oauthBundle.get("openid").toString());
              bindAccount(DDOauthAccount.AccountType.QQ, params);
              break;

            case WECHAT:
              params.put(KEY_OPEN_ID, oauthBundle.get("openid").toString());
              params.put(KEY_ACCESS_TOKEN, oauthBundle.get("access_token").toString());
              params.put(KEY_UNION_ID, oauthBundle.get("unionid").toString());
              bindAccount(DDOauthAccount.AccountType.WECHAT, params);
              break;

            case WEIBO:
              params.put(KEY_OPEN_ID, oauthBundle.get("uid").toString());
              params.put(KEY_ACCESS_TOKEN, oauthBundle.get("access_token").toString());
              bindAccount(DDOauthAccount.AccountType.WEIBO, params);
              break;
          }
        } else {
          // A cancelled or data-less result also hides the cover so the screen does not stay
          // blocked.
          hideLoading();
        }

        break;
    }
  }

  /**
   * Maps an account type to its row. Callers rely on the three handled types always yielding a
   * non-null row.
   */
  private DDPreferenceItem getAccountItem(DDOauthAccount.AccountType accountType) {
    DDPreferenceItem item = null;

    switch (accountType) {
      case QQ:
        item = mQQPref;
        break;

      case WECHAT:
        item = mWechatPref;
        break;

      case WEIBO:
        item = mWeiboPref;
        break;
    }

    return item;
  }

  private void bindAccount(
      final DDOauthAccount.AccountType accountType,
      Map<String, String> params) {
    ApiClient.getService(getActivity())
        .bindOauthAccount(params, new Callback<DDOauthAccount>() {
          @Override
          public void success(DDOauthAccount account, Response response) {

            hideLoading();

            // ok
            Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
            setAccountStatus(accountType, true);
            // The returned account is saved, so later unbind checks count it through
            // getOauthAccounts.
            SettingsStore.saveOauthAccount(getActivity(), account);

          }

          @Override
          public void failure(RetrofitError error) {
            hideLoading();

            // Only error codes 51 and 91 show a toast: 51 says the third-party account is already
            // linked to another user, and 91 says linking failed. Any other code is silent.
            switch (ApiClient.getErrorCode(error)) {
              case 51:
                // 已绑定
                Toast.makeText(getActivity(), "第三方账户已被其他账户绑定", Toast.LENGTH_SHORT).show();
                break;
              case 91:
                Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
                break;
            }

            // Any failure clears the stored entry and marks the row unlinked, whatever the error
            // code.
            SettingsStore.clearOauthAccount(getActivity(), accountType);
            setAccountStatus(accountType, false);
          }
        });
  }
}
