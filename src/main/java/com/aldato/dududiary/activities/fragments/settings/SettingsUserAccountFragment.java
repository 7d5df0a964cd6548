/*
 * Shows the signed-in user's phone, email, password and QQ/WeChat/Weibo binding state, and lets
 * the user open sub-screens or bind and unbind third-party accounts. onAttach requires the host
 * activity to implement the listener and a current user profile to exist. onCreateView then fills
 * the rows from that profile and reads the stored OAuth accounts from SettingsStore. Tapping a
 * third-party row opens a bind or unbind dialog, chosen by the row's current label. Binding starts
 * DDStartOAuthActivity and continues in onActivityResult, which posts the returned tokens through
 * bindAccount; unbinding calls the server directly. Both server callbacks update SettingsStore and
 * hide the progress dialog, and they refresh the row only while the view still exists.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDStartOAuthActivity;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.BindPhoneFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.ChangePasswordFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.ChangePhoneNumberFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.EmailManagementFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.OauthAccountsManagementFragment;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDOauthAccount;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsUserAccountFragment extends BaseAnalyticsFragment implements
    View.OnClickListener {

  /**
   * Keys of the map that onActivityResult builds and bindAccount sends to the server; each
   * provider's own bundle keys are renamed to these.
   */
  public static final String KEY_UNION_ID = "union_id";

  public static final String KEY_ACCESS_TOKEN = "access_token";
  public static final String KEY_OPEN_ID = "open_id";
  public static final String KEY_TYPE = "type";

  @Bind(R.id.mobile_phone_info) TextView mMobilePhoneInfo;
  @Bind(R.id.mobile_phone_container) LinearLayout mPhonePref;

  @Bind(R.id.email_info) TextView mEmailInfo;
  @Bind(R.id.email_container) LinearLayout mEmailPref;
  @Bind(R.id.password_container) LinearLayout mPasswordPref;

  @Bind(R.id.qq_account_info) TextView mQQAccountInfo;
  @Bind(R.id.qq_check_mark) ImageView mQQCheckMark;
  @Bind(R.id.qq_container) LinearLayout mQQContainer;

  @Bind(R.id.wechat_account_info) TextView mWechatAccountInfo;

  @Bind(R.id.wechat_check_mark) ImageView mWechatCheckMark;
  @Bind(R.id.wechat_container) LinearLayout mWechatContainer;

  @Bind(R.id.weibo_account_info) TextView mWeiboAccountInfo;
  @Bind(R.id.weibo_check_mark) ImageView mWeiboCheckMark;
  @Bind(R.id.weibo_container) LinearLayout mWeiboContainer;

  /**
   * These labels double as the binding state: showAccountDialog compares a row's text to them to
   * decide whether to offer bind or unbind.
   */
  private static final String BOUND_TEXT = "已绑定";
  private static final String UNBOUND_TEXT = "尚未绑定";
  private FragmentManager fragmentManager;

  /**
   * Set in onAttach, which throws when it would be null, so code running after attach can
   * dereference it.
   */
  private DDUserProfile userProfile;
  private OnUserAccountSettingsClickListener listener;

  /**
   * Loaded in onCreateView; a null account field means that provider is not bound, and
   * unbindAccount sets the matching field back to null on success.
   */
  private DDUser user;
  private DDOauthAccount qqAccount;
  private DDOauthAccount wechatAccount;
  private DDOauthAccount weiboAccount;

  /**
   * Holds the most recently shown dialog only; each showProgressDialog call replaces it, and
   * dismissProgressDialog closes only that one.
   */
  private ProgressDialog progressDialog;
  private String TAG = "SettingsUserAccountFragment";

  /**
   * After unbind the view fields are null, which is why the async callbacks below check getView()
   * before touching any row.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself.
    View view = inflater.inflate(R.layout.activity_account_management, container, false);
    ButterKnife.bind(this, view);
    DDUtils.setupView(getActivity(), view);

    // userProfile is non-null here because onAttach runs first; a missing phone or email shows a
    // prompt to bind one instead of an empty row.
    mMobilePhoneInfo.setText(
        userProfile.user.mobilePhone != null ? userProfile.user.mobilePhone : "绑定手机，账号更安全哦");
    mEmailInfo.setText(userProfile.user.email != null ? userProfile.user.email : "绑定邮箱，账号更安全哦");

    mPhonePref.setOnClickListener(this);
    mEmailPref.setOnClickListener(this);
    mPasswordPref.setOnClickListener(this);

    // user is what unbindAccount checks for a login and password before allowing the last OAuth
    // account to be removed.
    user = DDUserProfile.getCurrentUserProfile(getActivity()).user;
    qqAccount = SettingsStore.getOauthAccount(getActivity(), DDOauthAccount.AccountType.QQ);
    wechatAccount = SettingsStore.getOauthAccount(getActivity(), DDOauthAccount.AccountType.WECHAT);
    weiboAccount = SettingsStore.getOauthAccount(getActivity(), DDOauthAccount.AccountType.WEIBO);

    // Must come after the three reads above, since each row's state is derived only from whether
    // its account is null.
    refreshAccountStatuses();

    return view;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Re-throws with the activity's name so a host that lacks the interface fails at attach
    // instead of at the first tap.
    try {
      listener = (OnUserAccountSettingsClickListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          activity.toString() + " must implement OnUserAccountSettingsClickListener");
    }
    userProfile = DDUserProfile.getCurrentUserProfile(activity);
    if (userProfile == null) {
      throw new RuntimeException(activity.toString() + " no current user profile");
    }
  }

  /**
   * Runs on every resume, including when a sub-screen pushed by pushFragment is popped off the
   * back stack, so the activity title is set back to this page's.
   */
  @Override public void onResume() {
    super.onResume();
    updateTitle();
  }

  private void updateTitle() {
    String title = this.getActivity().getString(R.string.settings_user_account_title);
    this.getActivity().setTitle(title);
  }

  /**
   * The listener is told first, then a sub-screen is chosen by view id; the phone row opens the
   * bind screen when the profile has no phone, otherwise the change screen.
   */
  @Override public void onClick(View v) {
    listener.onSettingSelected((UserAccountSettings) v.getTag());

    switch (v.getId()) {
      case R.id.mobile_phone_container:
        if (userProfile.user.mobilePhone == null) {
          pushFragment(new BindPhoneFragment());
        } else {
          pushFragment(new ChangePhoneNumberFragment());
        }
        break;
      case R.id.email_container:
        pushFragment(new EmailManagementFragment());
        break;
      case R.id.password_container:
        pushFragment(new ChangePasswordFragment());
        break;

      case R.id.oauth_accounts:
        pushFragment(new OauthAccountsManagementFragment());
        break;
    }
  }

  /**
   * Replaces the whole activity content area and adds the transaction to the back stack under no
   * name, so Back returns to this fragment; the four animations are enter, exit, pop-enter and
   * pop-exit in that order.
   */
  private void pushFragment(Fragment fragment) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter,
        R.anim.f_pop_exit);
    transaction.replace(android.R.id.content, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @Override public String getPageName() {
    return "账户管理";
  }

  private void refreshAccountStatuses() {
    updateAccountStatus(DDOauthAccount.AccountType.QQ, qqAccount != null);
    updateAccountStatus(DDOauthAccount.AccountType.WECHAT, wechatAccount != null);
    updateAccountStatus(DDOauthAccount.AccountType.WEIBO, weiboAccount != null);
  }

  /**
   * An unbound row hides its check mark with INVISIBLE, not GONE, so the mark keeps its space and
   * the row layout does not shift between states.
   */
  private void updateAccountStatus(DDOauthAccount.AccountType accountType, boolean status) {
    TextView infoView = getAccountInfoView(accountType);
    ImageView checkMarkView = getCheckMarkView(accountType);
    infoView.setText(status ? BOUND_TEXT : UNBOUND_TEXT);
    checkMarkView.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Not cancelable, so the user cannot dismiss it while a server request or the OAuth activity is
   * still pending; the callbacks and the failure paths of onActivityResult close it.
   */
  private void showProgressDialog() {
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage("跳转中, 请稍等片刻");
    progressDialog.setCancelable(false);

    progressDialog.show();
  }

  /**
   * Does nothing when this instance has not run showProgressDialog.
   */
  private void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Refuses when the user has no login and password and at most one OAuth account is stored. For
   * example, a user signed up only through WeChat has one stored account, so an alert is shown and
   * no request is sent.
   */
  private void unbindAccount(final DDOauthAccount.AccountType accountType) {
    if (!user.hasLoginAndPassword()
        && SettingsStore.getOauthAccounts(getActivity()).size() <= 1) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.oauth_unable_unbind)
          .setMessage(R.string.oauth_unable_unbind_msg_only_account)
          .setPositiveButton(android.R.string.ok, SettingsUserAccountFragment::dismissDialog);
      builder.show();
      return;
    }

    // getActivity() is captured before the async call because it can be null by the time a
    // callback runs; the captured activity still lets SettingsStore be updated.
    String accountId = SettingsStore.getOauthId(getActivity(), accountType);
    final Activity activity = getActivity();

    showProgressDialog();
    ApiClient.getService(getActivity()).unbindOauthAccount(accountType.toString(), accountId,
        new Callback<JsonObject>() {
          @Override public void success(JsonObject jsonObject, Response response) {
            dismissProgressDialog();
            // The stored account and the field are cleared before the view check, so local state
            // matches the server even if the fragment has left the screen.
            SettingsStore.clearOauthAccount(activity, accountType);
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

            if (getActivity() == null || getView() == null) {
              return;
            }
            Toast.makeText(getActivity(), "解绑成功!", Toast.LENGTH_LONG).show();
            updateAccountStatus(accountType, false);
          }

          @Override public void failure(RetrofitError error) {
            dismissProgressDialog();

            if (getActivity() == null || getView() == null) {
              return;
            }
            Toast.makeText(getActivity(), "解绑失败!", Toast.LENGTH_LONG).show();
            // This path is reached only from the unbind dialog, which is offered only for a bound
            // row, so the row is put back to bound.
            updateAccountStatus(accountType, true);
          }
        });
  }

  // Closes the dialog telling that the only account can't be unbound.
  static void dismissDialog(DialogInterface dialog, int id) {
    dialog.dismiss();
  }

  @OnClick(R.id.qq_container) void editQQAccount() {
    showAccountDialog(DDOauthAccount.AccountType.QQ);
  }

  @OnClick(R.id.wechat_container) void editWechatAccount() {
    showAccountDialog(DDOauthAccount.AccountType.WECHAT);
  }

  @OnClick(R.id.weibo_container) void editWeiboAccount() {
    showAccountDialog(DDOauthAccount.AccountType.WEIBO);
  }

  /**
   * If the label matches neither constant, no dialog is shown.
   */
  private void showAccountDialog(DDOauthAccount.AccountType accountType) {
    TextView accountInfoView = getAccountInfoView(accountType);
    String accountName = accountType.getName(getActivity());

    if (accountInfoView.getText().equals(BOUND_TEXT)) {
      // Unbind dialog
      new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.oauth_unbind_account_title, accountName))
          .setMessage(getString(R.string.oauth_unbind_account_msg, accountName))
          .setPositiveButton(android.R.string.ok,
              (dialog, which) -> onUnbindConfirmed(accountType, dialog, which))
          .setNegativeButton(android.R.string.cancel, SettingsUserAccountFragment::cancelUnbindDialog)
          .show();
    } else if (accountInfoView.getText().equals(UNBOUND_TEXT)) {
      // Bind dialog
      new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.oauth_bind_account_title, accountName))
          .setMessage(getString(R.string.oauth_bind_account_msg, accountName))
          .setPositiveButton(android.R.string.ok,
              (dialog, which) -> startOAuthLogin(accountType, dialog, which))
          .setNegativeButton(android.R.string.cancel, SettingsUserAccountFragment::cancelBindDialog)
          .show();
    }
  }

  // Positive button of the unbind dialog.
  final void onUnbindConfirmed(DDOauthAccount.AccountType accountType, DialogInterface dialog,
      int i) {
    unbindAccount(accountType);
  }

  // Negative button of the bind dialog.
  static void cancelBindDialog(DialogInterface dialog, int id) {
    dialog.cancel();
  }

  // Positive button of the bind dialog.
  final void startOAuthLogin(DDOauthAccount.AccountType accountType, DialogInterface dialog, int i) {
    showProgressDialog();
    Intent intent = new Intent(getActivity(), DDStartOAuthActivity.class);
    intent.putExtra("extras_account_type", accountType.toString());
    startActivityForResult(intent, 1000);
  }

  // Negative button of the unbind dialog.
  static void cancelUnbindDialog(DialogInterface dialog, int id) {
    dialog.cancel();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1000: {
        // Every early return here dismisses the dialog that startOAuthLogin showed, otherwise the
        // non-cancelable dialog would stay up.
        if (resultCode != Activity.RESULT_OK || data == null) {
          dismissProgressDialog();
          DDUtils.showRedToast(getActivity(), "绑定失败，请稍后再试!");
          return;
        }

        final Bundle bundle = data.getBundleExtra("extras_oauth_bundle");
        if (bundle == null || data == null) {
          dismissProgressDialog();
          return;
        }

        String type = data.getStringExtra("extras_account_type");
        // valueOf throws IllegalArgumentException unless the returned string is exactly a constant
        // name, as startOAuthLogin sent it.
        final DDOauthAccount.AccountType accountType =
            DDOauthAccount.AccountType.valueOf(type);
        Map<String, String> accountMap = new HashMap<>();
        accountMap.put(KEY_TYPE, type);

        // Each provider's bundle keys are mapped onto the shared keys: QQ sends openid and
        // access_token, WeChat also sends unionid, and Weibo's uid goes under open_id.
        switch (accountType) {
          case QQ:
            accountMap.put(KEY_ACCESS_TOKEN, bundle.get("access_token").toString());
            accountMap.put(KEY_OPEN_ID, bundle.get("openid").toString());
            bindAccount(DDOauthAccount.AccountType.QQ, accountMap);
            break;

          case WECHAT:
            accountMap.put(KEY_OPEN_ID, bundle.get("openid").toString());
            accountMap.put(KEY_ACCESS_TOKEN, bundle.get("access_token").toString());
            accountMap.put(KEY_UNION_ID, bundle.get("unionid").toString());
            bindAccount(DDOauthAccount.AccountType.WECHAT, accountMap);
            break;

          case WEIBO:
            accountMap.put(KEY_OPEN_ID, bundle.get("uid").toString());
            accountMap.put(KEY_ACCESS_TOKEN, bundle.get("access_token").toString());
            bindAccount(DDOauthAccount.AccountType.WEIBO, accountMap);
            break;
        }
        break;
      }
    }
  }

  /**
   * Maps an account type to its row label; any type without a case here yields null.
   */
  private TextView getAccountInfoView(DDOauthAccount.AccountType accountType) {
    TextView infoView = null;
    switch (accountType) {
      case QQ:
        infoView = mQQAccountInfo;
        break;
      case WECHAT:
        infoView = mWechatAccountInfo;
        break;
      case WEIBO:
        infoView = mWeiboAccountInfo;
        break;
    }
    return infoView;
  }

  private ImageView getCheckMarkView(DDOauthAccount.AccountType accountType) {
    ImageView markView = null;
    switch (accountType) {
      case QQ:
        markView = mQQCheckMark;
        break;
      case WECHAT:
        markView = mWechatCheckMark;
        break;
      case WEIBO:
        markView = mWeiboCheckMark;
        break;
    }
    return markView;
  }

  /**
   * Success hides progress and, when the view still exists, shows a toast and marks the row bound;
   * the returned account is saved whether or not the view exists. Failure clears the stored
   * account and, only when the view exists, shows a toast and marks the row unbound.
   */
  private void bindAccount(final DDOauthAccount.AccountType accountType, Map<String, String> accountMap) {
    final Activity activity = getActivity();
    ApiClient.getService(getActivity()).bindOauthAccount(accountMap, new Callback<DDOauthAccount>() {
      @Override public void success(DDOauthAccount account, Response response) {
        dismissProgressDialog();
        if (getActivity() != null && getView() != null) {
          Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
          updateAccountStatus(accountType, true);
        }
        SettingsStore.saveOauthAccount(activity, account);
      }

      @Override public void failure(RetrofitError error) {
        dismissProgressDialog();
        SettingsStore.clearOauthAccount(activity, accountType);
        if (getActivity() == null || getView() == null) {
          return;
        }

        // Code 51 gets the message that the third-party account is already bound to another
        // account, and 91 gets the generic failure message; any other code shows no toast but
        // still resets the row.
        int errorCode = ApiClient.getErrorCode(error);
        switch (errorCode) {
          case 91:
            Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
            break;

          case 51:
            Toast.makeText(getActivity(), "第三方账户已被其他账户绑定", Toast.LENGTH_SHORT).show();
            break;
        }

        updateAccountStatus(accountType, false);
      }
    });
  }

  /**
   * The host activity must implement this, as onAttach enforces; onClick calls it on each tap of
   * the phone, email or password row, before any sub-screen is pushed.
   */
  public interface OnUserAccountSettingsClickListener {
    public void onSettingSelected(UserAccountSettings s);
  }

  /**
   * onClick hands these values to the listener by casting the tapped view's tag.
   */
  public enum UserAccountSettings {
    Phone, Email, Password, OauthAccounts,
  }
}
