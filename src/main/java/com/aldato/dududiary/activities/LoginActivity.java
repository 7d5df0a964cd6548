/*
 * Runs the sign-in screen. It prefills stored credentials and enables the login button only while
 * both fields are filled, then logs in by password, third-party OAuth, Hejiaoyu or an hxt intent
 * hand-off through ApiClient. Each path shows the loading overlay, logs out if the stored last
 * login type differs, gets an API token, fetches and saves the user profiles, records the login
 * type and posts a message to mHandler. handleMessage turns every outcome into UI: it hides the
 * overlay and either routes to the next screen or shows an error dialog. Sub-activities report
 * back through onActivityResult, keyed by request code.
 */
package com.aldato.dududiary.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.activation.ActivationActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.settings.ForgetPasswordActivity;
import com.aldato.dududiary.activities.settings.PhoneVerificationActivity;
import com.aldato.dududiary.activities.signup.SelectUserTypeActivity;
import com.aldato.dududiary.activities.signup.SignupBasicInfoActivity;
import com.aldato.dududiary.activities.signup.SignupOauthProfileActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDOauthAccount;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDRequestOauthAccount;
import com.aldato.dududiary.utilities.AesDecryptor;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity implements Handler.Callback {

    /**
     * These are the values of the extras_key_third_party_signup_status result extra that
     * onActivityResult compares against for request code 10.
     */
    public static final String OAUTH_SIGNUP_STATUS_SUCCESS = "oauth_signup_status_success";
    public static final String OAUTH_SIGNUP_STATUS_FAILED = "oauth_signup_status_failed";
    public static final String EXTRA_LOGIN_OAUTH_ACCOUNT = "extras_login_oauth_account";
    /**
     * These four keys serve both as Map keys between onActivityResult and loginWithOAuthParams and
     * as the parameter names sent to loginWithOauth.
     */
    public static final String OPEN_ID = "open_id";
    public static final String UNION_ID = "union_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String OAUTH_TYPE = "oauth_type";
    private static final String LOGIN_TAG = "login";
    /**
     * Message codes for mHandler. Every asynchronous outcome ends as one of these, and
     * handleMessage switches on them.
     */
    private static final int MSG_LOGIN_SUCCESS = 0;
    private static final int MSG_WRONG_CREDENTIALS = 1;
    private static final int MSG_NETWORK_ERROR = 2;
    private static final int MSG_HIDE_LOADING = 3;
    /**
     * Saved through SettingsStore.setLastLoginType after a successful login.
     * clearLoginStateIfTypeChanged compares against the saved value.
     */
    private static final String LOGIN_TYPE_NORMAL = "login_type_normal";
    private static final String LOGIN_TYPE_THIRD_PARTY = "login_type_third_party";
    private static final String LOGIN_TYPE_HXT = "login_type_hxt";
    /**
     * The field is static, so the first blurred capture is cached for the process and reused by
     * every later instance.
     */
    private static Bitmap blurredBackground;
    @Bind(R.id.loginbutton)
    Button mLoginButton;
    @Bind(R.id.passwordinput)
    EditText mPwField;
    @Bind(R.id.usernameinput)
    EditText mUsernameField;
    @Bind(android.R.id.content)
    View mContentView;
    @Bind(R.id.loading_spinner_wrapper)
    View mLoadingView;
    @Bind(R.id.login_over_image)
    ImageView mOverTopImage;
    @Bind(R.id.testing_label)
    View mTestingView;
    /**
     * Built in onCreate with this activity as the callback. Network callbacks post here so that
     * handleMessage does all result handling.
     */
    private Handler mHandler;
    /**
     * Created with the field so that onCreate registers, and onDestroy unregisters, the same
     * instance.
     */
    private AccountCreatedReceiver mAccountCreatedReceiver = new AccountCreatedReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated ids in it.
        setContentView(R.layout.login_new);
        ButterKnife.bind(this);
        DDUtils.setStatusBarColor(this, R.color.ddorange);

        ShareHelper.registerSsoHandlers(this);

        setTitle("登录");

        //启用组件
        PackageManager pm = this.getPackageManager();
        ComponentName name = this.getComponentName();
        // Explicitly enables this activity's component in the package manager; DONT_KILL_APP keeps
        // the running process alive while the setting changes.
        pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


        // Hidden until a login starts. INVISIBLE keeps its layout space, and showLoading fades it
        // back in.
        mLoadingView.setVisibility(View.INVISIBLE);

        mHandler = new Handler(this);

        // setText triggers the binder's watchers. The explicit call below still sets the button
        // state even when neither value changed the text.
        mUsernameField.setText(SettingsStore.getUserName(this));
        mPwField.setText(SettingsStore.getPassword(this));

        updateLoginButtonState();

        // Each edit re-evaluates the button, so clearing either field disables it again.
        mPwField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        mUsernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        // When this action is broadcast after an account is created, the receiver finishes this
        // screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_user_account_created");

        registerReceiver(mAccountCreatedReceiver, filter);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Tells the push SDK that the app has started.
        mPushAgent.onAppStart();
        // A launching intent can ask for a third-party login directly. The extra holds an
        // AccountType constant name, and valueOf throws IllegalArgumentException for any other
        // string.
        String oauthTypeString = getIntent().getStringExtra(EXTRA_LOGIN_OAUTH_ACCOUNT);
        if (oauthTypeString != null) {
            DDOauthAccount.AccountType oAuthType = DDOauthAccount.AccountType.valueOf(oauthTypeString);
            startOAuthLogin(oAuthType);
        }

        Intent intent = getIntent();
        String encMsg = intent.getStringExtra("hxt_message");
        String signedMsg = intent.getStringExtra("hxt_md5message");
        // A launch that carries both hxt extras is a signed login hand-off. The first is
        // decrypted, its MD5 must equal the second, and only then are username, usertype and
        // realname read from its data object.
        if (encMsg != null && signedMsg != null) {
            String decryptedMsg = AesDecryptor.decrypt(encMsg);
            String realSign = DDUtils.md5(decryptedMsg);

            if (!signedMsg.equals(realSign)) {
                // On a signature mismatch only an error dialog is shown; no login is attempted.
                new AlertDialog.Builder(this).setMessage("解码错误!").setPositiveButton(android.R.string.ok, LoginActivity::dismissDialog).show();
            } else {
                Gson gson = new Gson();
                // All three members must be present in data. Gson's get returns null for an absent
                // member, so the following getAs call would throw.
                JsonObject object = gson.fromJson(decryptedMsg, JsonObject.class);
                JsonObject dataJo = object.getAsJsonObject("data");
                String userName = dataJo.get("username").getAsString();
                int userType = dataJo.get("usertype").getAsInt();
                String realname = dataJo.get("realname").getAsString();
                //login
                loginWithHxt(userName, userType, realname);
            }
        }


        // The testing label is shown only on staging builds.
        if (ApiClient.isStagingBuild()) {
            mTestingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can be passed as a method
     * reference.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page tracking is skipped when getPageName returns null, which an override can do.
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageStart(getPageName());
        }

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(getPageName());
        }

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with registerReceiver in onCreate. Without it the system
        // reports a leaked receiver when the activity is destroyed.
        unregisterReceiver(mAccountCreatedReceiver);

        super.onDestroy();

    }

    /**
     * Called through the binder's TextWatcher after each edit.
     */
    @OnTextChanged(value = R.id.passwordinput, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void passwordTextChanged() {
        updateLoginButtonState();
    }

    @OnTextChanged(value = R.id.usernameinput, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void userNameTextChanged() {
        updateLoginButtonState();
    }

    /**
     * Reads both fields exactly as typed, without trimming, and hides the keyboard before
     * loginWithPassword shows the overlay.
     */
    @OnClick(R.id.loginbutton)
    public void onLoginBtnClick() {
        String userName = mUsernameField.getText().toString();
        String password = mPwField.getText().toString();

        DDUtils.hideKeyboard(this);

        loginWithPassword(userName, password);
    }

    @OnClick(R.id.signup)
    public void onSignUpTvClick() {
        Intent intent = new Intent();
        intent.setClass(this, SignupBasicInfoActivity.class);

        startActivity(intent);
    }

    @OnClick(R.id.forgetpassword)
    public void onForgetPasswordTvClick() {
        // The "SMS" value is passed to ForgetPasswordActivity as its method extra.
        openForgetPasswordPage("SMS");
    }

    @OnClick(R.id.qq_login)
    public void onQQLogin() {
        startOAuthLogin(DDOauthAccount.AccountType.QQ);
    }

    @OnClick(R.id.wechat_login)
    public void onWechatLogin() {
        startOAuthLogin(DDOauthAccount.AccountType.WECHAT);
    }

    @OnClick(R.id.weibo_login)
    public void onWeiboLogin() {
        startOAuthLogin(DDOauthAccount.AccountType.WEIBO);
    }

    /**
     * Request code 12 routes this screen's result to the token handling in onActivityResult.
     */
    @OnClick(R.id.hejiaoyu_login)
    void onHejiaoyuLoginClick() {
        Intent intent = new Intent();
        intent.setClass(this, HejiaoyuLoginActivity.class);
        startActivityForResult(intent, 12);
    }

    /**
     * Shows the overlay before opening DDStartOAuthActivity. The overlay stays up until
     * onActivityResult for request code 1000 either continues the login or hides it.
     */
    private void startOAuthLogin(DDOauthAccount.AccountType type) {
        showLoading();
        clearLoginStateIfTypeChanged(LOGIN_TYPE_THIRD_PARTY);
        Intent intent = new Intent(this, DDStartOAuthActivity.class);
        intent.putExtra("extras_account_type", type.toString());
        startActivityForResult(intent, 1000);
    }

    /**
     * Sends the provider's token and open id to loginWithOauth. On success it stores the returned
     * token, fetches and saves the profiles and posts MSG_LOGIN_SUCCESS. On error code 41 it sends
     * the account details to SignupOauthProfileActivity, whose result returns under request code
     * 10. Any other error posts MSG_NETWORK_ERROR.
     */
    private void loginWithOAuthParams(final DDOauthAccount.AccountType accountType, final Map<String, String> bundle) {
        final String accessToken = bundle.get(LoginActivity.ACCESS_TOKEN);
        final String openId = bundle.get(LoginActivity.OPEN_ID);
        final String unionId = bundle.get(LoginActivity.UNION_ID);

        Map<String, String> params = new HashMap<>();
        params.put(OAUTH_TYPE, accountType.toString());
        params.put(ACCESS_TOKEN, accessToken);
        params.put(OPEN_ID, openId);

        // WECHAT requires the union id and fails fast without one. For QQ and WEIBO the union id
        // is never sent.
        if (accountType == DDOauthAccount.AccountType.WECHAT) {
            if (unionId == null) {
                throw new RuntimeException("Wechat must have unionId");
            }
            params.put(UNION_ID, unionId);
        }

        // do login
        ApiClient.getService(this).loginWithOauth(params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // If the response has no token member, null is what gets stored as the API token.
                String token = null;
                if (jsonObject != null && jsonObject.has("token")) {
                    token = jsonObject.get("token").getAsString();
                }

                SettingsStore.setApiToken(LoginActivity.this, token);

                // get api token then get profile
                ApiClient.getService(LoginActivity.this).getUserProfiles(new Callback<ArrayList<DDUserProfile>>() {
                    @Override
                    public void success(ArrayList<DDUserProfile> ddUserProfiles, Response response) {
                        DDUserProfile.saveUserProfiles(LoginActivity.this, ddUserProfiles);
                        SettingsStore.setLastLoginType(LoginActivity.this, LOGIN_TYPE_THIRD_PARTY);
                        sendHandlerMessage(MSG_LOGIN_SUCCESS);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendHandlerMessage(MSG_NETWORK_ERROR);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // The account details are wrapped with Parcels so they can travel as a Parcelable
                // extra.
                if (ApiClient.getErrorCode(error) == 41) {
                    // binding error, switch to signup view with oauth profile flow

                    DDRequestOauthAccount oAuthAccount = new DDRequestOauthAccount();
                    oAuthAccount.oauthType = accountType.toString();
                    oAuthAccount.openId = openId;
                    oAuthAccount.accessToken = accessToken;
                    oAuthAccount.unionId = unionId;


                    Intent intent = new Intent();
                    intent.putExtra("extras_key_oauth_account", Parcels.wrap(oAuthAccount));
                    intent.setClass(LoginActivity.this, SignupOauthProfileActivity.class);

                    startActivityForResult(intent, 10);
                } else {
                    //network error
                    Message message = Message.obtain();
                    message.what = MSG_NETWORK_ERROR;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    protected String getPageName() {
        return "登录页面";
    }

    /**
     * Finishes this activity when the account-created broadcast arrives, so this screen leaves the
     * back stack once an account exists.
     */
    private class AccountCreatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            finish();
        }
    }

    /**
     * The button is enabled only when both fields are non-empty, and whitespace counts as content.
     * For example, username "a" with an empty password is disabled, while username "a" with
     * password " " is enabled.
     */
    private void updateLoginButtonState() {
        if (mUsernameField.getText().length() == 0 || mPwField.getText().length() == 0) {
            mLoginButton.setEnabled(false);
        } else {
            mLoginButton.setEnabled(true);
        }
    }

    /**
     * Starting from alpha 0 makes the fade-in always play from transparent. setListener(null)
     * removes the listener a pending hideLoading may have set; that listener would otherwise make
     * the view INVISIBLE at the end of this fade.
     */
    private void showLoading() {
        mLoadingView.setAlpha(0.0f);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.animate().setListener(null).alpha(1.0f);
    }

    /**
     * The view becomes INVISIBLE only when the fade ends, so it stops taking touches after it has
     * faded out.
     */
    private void hideLoading() {
        mLoadingView.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLoadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Logs in by username against API version 1. A 404 means the user does not exist yet, so it
     * signs the user up with type and real name and retries the login once. Any other failure at
     * any step posts MSG_NETWORK_ERROR.
     */
    private void loginWithHxt(final String userName, final int userType, final String realName) {
        showLoading();
        clearLoginStateIfTypeChanged(LOGIN_TYPE_HXT);
        ApiClient.getVersionedService(this, 1).loginHxtUser(userName, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String token = jsonObject.get("token").getAsString();

                finishLoginWithToken(userName, token);
            }

            @Override
            public void failure(RetrofitError error) {
                int status = ApiClient.getHttpStatus(error);
                if (status == 404) {
                    //user not created yet, register.
                    ApiClient.getVersionedService(LoginActivity.this, 1).signupHxtUser(userName, userType, realName, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {

                            ApiClient.getVersionedService(LoginActivity.this, 1).loginHxtUser(userName, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    String token = jsonObject.get("token").getAsString();

                                    finishLoginWithToken(userName, token);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    sendHandlerMessage(MSG_NETWORK_ERROR);
                                }
                            });
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            sendHandlerMessage(MSG_NETWORK_ERROR);
                        }
                    });
                } else {
                    sendHandlerMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Logs out only when a different type was stored. With nothing stored, or with the same type,
     * the existing state is kept. For example, stored login_type_normal and new login_type_hxt
     * triggers a logout.
     */
    private void clearLoginStateIfTypeChanged(String newLoginType) {
        String lastLoginType = SettingsStore.getLastLoginType(this);
        if (lastLoginType != null && !lastLoginType.equals(newLoginType)) {
            DDUtils.logout(this);
        }
    }

    /**
     * Sets the token in both SettingsStore and ApiClient before requesting profiles. The Hejiaoyu
     * username and the HXT login type are written only after profiles arrive.
     */
    private void finishLoginWithToken(final String userName, String token) {
        SettingsStore.setApiToken(this, token);
        ApiClient.setToken(token);
        ApiClient.getService(this).getUserProfiles(new Callback<ArrayList<DDUserProfile>>() {
            @Override
            public void success(ArrayList<DDUserProfile> ddUserProfiles, Response response) {
                DDUserProfile.saveUserProfiles(LoginActivity.this, ddUserProfiles);
                SettingsStore.setHejiaoyuUsername(LoginActivity.this, userName);
                SettingsStore.setLastLoginType(LoginActivity.this, LOGIN_TYPE_HXT);
                sendHandlerMessage(MSG_LOGIN_SUCCESS);
            }

            @Override
            public void failure(RetrofitError error) {
                sendHandlerMessage(MSG_NETWORK_ERROR);
            }
        });
    }

    private void loginWithPassword(String userName, String password) {
        showLoading();
        clearLoginStateIfTypeChanged(LOGIN_TYPE_NORMAL);
        // The callback receives either an exception or an HTTP status, and handleLoginResult
        // interprets them.
        ApiClient.login(this, userName, password).setCallback(this::handleLoginResult);
    }

    /**
     * If there is no exception: status 200 fetches and saves profiles and then succeeds, 401 shows
     * the wrong-credentials dialog, and any other status is a network error. Any exception is also
     * reported as a network error.
     */
    void handleLoginResult(Exception exception, Integer status) {
        if (exception == null) {
            switch (status) {
                case 200:
                    // 获取profile
                    ApiClient.getService(LoginActivity.this).getUserProfiles(new Callback<ArrayList<DDUserProfile>>() {
                        @Override
                        public void success(ArrayList<DDUserProfile> ddUserProfiles, Response response) {
                            DDUserProfile.saveUserProfiles(LoginActivity.this, ddUserProfiles);
                            SettingsStore.setLastLoginType(LoginActivity.this, LOGIN_TYPE_NORMAL);

                            // Only the first profile is inspected, and the call is skipped when
                            // that profile or its user is null.
                            if (ddUserProfiles.get(0) != null && ddUserProfiles.get(0).user != null) {
                                com.crashlytics.android.g.b(ddUserProfiles.get(0).user.mobilePhone);
                            }
                            sendHandlerMessage(MSG_LOGIN_SUCCESS);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            sendHandlerMessage(MSG_NETWORK_ERROR);
                        }
                    });
                    break;
                case 401:
                    sendHandlerMessage(MSG_WRONG_CREDENTIALS);
                    break;
                default:
                    sendHandlerMessage(MSG_NETWORK_ERROR);
                    break;
            }
        } else {
            sendHandlerMessage(MSG_NETWORK_ERROR);
        }
    }

    /**
     * After the wrong-credentials dialog is dismissed, focus returns to the password field and the
     * keyboard is toggled so the user can retype.
     */
    void onWrongCredentialsDismissed(DialogInterface dialog, int which) {
        mPwField.requestFocus();
        DDUtils.toggleKeyboard(this);
    }

    /**
     * Runs on the thread that created mHandler in onCreate, so it can touch views even when the
     * message came from a network callback. hideLoading runs first for every message, and the
     * isFinishing checks skip UI work once the activity is closing. Returning false lets Handler
     * go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        hideLoading();
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                // Destinations are checked in order. An unverified profile with a phone number on
                // file goes to PhoneVerificationActivity; otherwise an unactivated one goes to
                // ActivationActivity; otherwise the profile goes to MainActivity. Each branch
                // finishes this screen.
                if (!isFinishing()) {
                    DDUserProfile profile = DDUserProfile.getCurrentUserProfile(this);
                    // A profile with no mobile phone skips verification even if it is unverified.
                    if (!profile.isPhoneVerified() && profile.user.mobilePhone != null) {
                        Intent intent = new Intent();
                        intent.setClass(this, PhoneVerificationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                        finish();
                    } else if (!profile.isActivated()) {
                        Intent intent = new Intent();
                        intent.setClass(this, ActivationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                }
                break;
            case MSG_WRONG_CREDENTIALS:
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("登录失败");
                    builder.setMessage("用户名或者密码错误");
                    builder.setPositiveButton("确定", this::onWrongCredentialsDismissed);
                    builder.show();
                }
                break;
            case MSG_NETWORK_ERROR:
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("登录失败");
                    builder.setMessage("网络错误");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                }
                break;
            case MSG_HIDE_LOADING:
                if (!isFinishing()) {
                    hideLoading();
                }
                break;

        }

        return false;
    }

    /**
     * The method string is passed to ForgetPasswordActivity as the method extra, and the new
     * screen slides up over this one.
     */
    private void openForgetPasswordPage(String method) {
        Intent intent = new Intent();
        intent.setClass(this, ForgetPasswordActivity.class);
        intent.putExtra("method", method);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
    }

    /**
     * Covers the screen with a blurred snapshot of the login layout, fades it in and opens
     * SelectUserTypeActivity under request code 8. That result hides the overlay only on
     * RESULT_OK.
     */
    private void showUserTypeSelection() {
        mOverTopImage.setImageBitmap(getBlurredBackground());
        mOverTopImage.setAlpha(0.0f);
        mOverTopImage.setVisibility(View.VISIBLE);
        mOverTopImage.animate().alpha(3.0f);
        Intent intent = new Intent(this, SelectUserTypeActivity.class);

        startActivityForResult(intent, 8);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The blur is computed on the first call, and the cached bitmap is returned on every call
     * after that.
     */
    public Bitmap getBlurredBackground() {
        if (blurredBackground == null) {
            blurredBackground = createBlurredBackground();
        }

        return blurredBackground;
    }

    /**
     * Captures the root view at quarter size, copies it to a mutable ARGB_8888 bitmap and blurs it
     * with RenderScript's intrinsic blur at radius 25, the largest radius that intrinsic accepts.
     * For example, a 1080×1920 view gives a 270×480 bitmap, so the fixed radius blurs more
     * strongly relative to the screen.
     */
    private Bitmap createBlurredBackground() {
        Bitmap original = captureScaledView(mContentView, 0.25f);
        Bitmap blurred = original.copy(Bitmap.Config.ARGB_8888, true);


        RenderScript rs = RenderScript.create(this);

        Allocation input = Allocation.createFromBitmap(rs, blurred, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        // The output has the input's type, so copyTo writes the result back into blurred at the
        // same size.
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);

        script.setRadius(25.0f);
        script.forEach(output);
        output.copyTo(blurred);

        return blurred;
    }

    /**
     * Create a Bitmap from any View stack and scale it down.
     *
     * @param view  View to capture
     * @param scale Float value to scale down the Bitmap by, generally less than 1.0f
     * @return the scaled-down capture of the view
     */
    private static Bitmap captureScaledView(View view, float scale) {
        // The int cast truncates each dimension, so a width of 1081 at scale 0.25 gives 270.25,
        // which becomes 270. A view not yet laid out has width 0, and createBitmap rejects zero
        // sizes.
        Bitmap bitmap = Bitmap.createBitmap((int) (view.getWidth() * scale), (int) (view.getHeight() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background, or white if there is none, is drawn before the scale is applied. The
        // scale then shrinks view.draw's output to fit the bitmap.
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // These request codes match the startActivityForResult calls in this class: 10 for OAuth
        // signup, 8 for user-type selection, 1000 for the OAuth provider and 12 for the Hejiaoyu
        // login.
        switch (requestCode) {
            case 10: {
                // A canceled signup only hides the overlay. On RESULT_OK, any status other than
                // success, including the failed value, is shown as a network error.
                if (resultCode == RESULT_OK) {
                    showLoading();

                    String result = data.getStringExtra("extras_key_third_party_signup_status");
                    if (result.equals(OAUTH_SIGNUP_STATUS_SUCCESS)) {
                        sendHandlerMessage(MSG_LOGIN_SUCCESS);
                    } else if (result.equals(OAUTH_SIGNUP_STATUS_FAILED)) {
                        sendHandlerMessage(MSG_NETWORK_ERROR);
                    } else {
                        sendHandlerMessage(MSG_NETWORK_ERROR);
                    }
                } else {
                    sendHandlerMessage(MSG_HIDE_LOADING);
                }
                break;
            }

            case 8: {
                if (resultCode == RESULT_OK) {
                    mOverTopImage.setVisibility(View.GONE);
                }
                break;
            }

            case 1000: {
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getBundleExtra("extras_oauth_bundle");
                    if (bundle != null) {
                        // The account type comes back as the same constant name that
                        // startOAuthLogin put in the request.
                        DDOauthAccount.AccountType type = DDOauthAccount.AccountType.valueOf(
                                data.getStringExtra("extras_account_type"));
                        Map<String, String> params = new HashMap<>();

                        // Each provider uses its own bundle keys. WECHAT passes openid,
                        // access_token and unionid, WEIBO uses uid as the open id, and QQ passes
                        // only access_token and openid.
                        switch (type) {
                            case WECHAT: {
                                params.put(OPEN_ID, bundle.get("openid").toString());
                                params.put(ACCESS_TOKEN, bundle.get("access_token").toString());
                                params.put(UNION_ID, bundle.get("unionid").toString());
                                loginWithOAuthParams(DDOauthAccount.AccountType.WECHAT, params);
                                break;
                            }
                            case WEIBO: {
                                params.put(OPEN_ID, bundle.get("uid").toString());
                                params.put(ACCESS_TOKEN, bundle.get("access_token").toString());
                                loginWithOAuthParams(DDOauthAccount.AccountType.WEIBO, params);
                                break;

                            }
                            case QQ: {
                                params.put(ACCESS_TOKEN, bundle.get("access_token").toString());
                                params.put(OPEN_ID, bundle.get("openid").toString());
                                loginWithOAuthParams(DDOauthAccount.AccountType.QQ, params);
                                break;
                            }
                        }
                    } else {
                        // A missing bundle hides the overlay directly and shows a red toast
                        // instead of an error dialog.
                        hideLoading();
                        DDUtils.showRedToast(this, "第三方账户绑定失败,请稍后再试!");
                    }

                } else {
                    // For a canceled or empty result, the overlay that startOAuthLogin showed is
                    // hidden through the handler.
                    sendHandlerMessage(MSG_HIDE_LOADING);
                }

                break;
            }

            case 12: {
                // The Hejiaoyu screen returns the app token itself, so no login request is made
                // here. The token is stored, profiles are fetched, and the type is recorded as
                // HXT, as finishLoginWithToken does.
                if (resultCode == RESULT_OK && data != null) {
                    String appToken = data.getStringExtra("extras_key_app_token");
                    SettingsStore.setApiToken(LoginActivity.this, appToken);
                    ApiClient.setToken(appToken);
                    ApiClient.getService(LoginActivity.this).getUserProfiles(new Callback<ArrayList<DDUserProfile>>() {
                        @Override
                        public void success(ArrayList<DDUserProfile> ddUserProfiles, Response response) {
                            Toast.makeText(LoginActivity.this, "和教育登录成功", Toast.LENGTH_SHORT).show();
                            DDUserProfile.saveUserProfiles(LoginActivity.this, ddUserProfiles);
                            SettingsStore.setLastLoginType(LoginActivity.this, LOGIN_TYPE_HXT);
                            sendHandlerMessage(MSG_LOGIN_SUCCESS);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(LoginActivity.this, "和教育登录失败", Toast.LENGTH_SHORT).show();
                            sendHandlerMessage(MSG_NETWORK_ERROR);
                        }
                    });
                } else {
                    sendHandlerMessage(MSG_HIDE_LOADING);
                }
                break;
            }
        }
    }

    /**
     * Message.obtain reuses a pooled message, and sendMessage queues it, so handleMessage runs
     * later on mHandler's thread and never inside the caller's stack.
     */
    private void sendHandlerMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        mHandler.sendMessage(msg);
    }
}
