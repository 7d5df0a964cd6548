/*
 * Runs a QQ, WeChat or Weibo login, chosen by the account type name in the intent, and returns the
 * outcome to the caller through setResult. After authorization it saves the access token and
 * account id with SettingsStore. A result carrying the auth bundle and the account type goes back
 * under RESULT_OK. Errors also return RESULT_OK, but with only the account type, and cancelling
 * returns RESULT_CANCELED. The WeChat flow additionally fetches the user's platform info and
 * merges it into the returned bundle. Weibo SSO depends on onActivityResult forwarding to its
 * handler.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDOauthAccount;
import com.aldato.dududiary.utilities.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class DDStartOAuthActivity extends Activity {

    public static final int OAUTH_REQUEST_CODE = 1000;
    /**
     * The same key carries the account type name both into this activity and back in its result.
     */
    public static final String EXTRA_ACCOUNT_TYPE = "extras_account_type";
    public static final String EXTRA_OAUTH_BUNDLE = "extras_oauth_bundle";

    private DDOauthAccount.AccountType accountType;
    private UMSocialService socialService;
    /**
     * Kept as a field so onActivityResult can forward to it; it stays null for the QQ and WeChat
     * flows.
     */
    private SsoHandler ssoHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // valueOf throws when the extra is missing or is not an exact enum constant name, so
        // callers must pass accountType.toString() or an equal name.
        accountType = DDOauthAccount.AccountType.valueOf(
                getIntent().getStringExtra(EXTRA_ACCOUNT_TYPE)
        );
        socialService = ShareHelper.getLoginService(this);
        switch (accountType) {
            case QQ:
                startQqOauth();
                break;
            case WECHAT:
                startWeixinOauth();
                break;
            case WEIBO:
                startWeiboOauth();
                break;
        }
    }

    private void startQqOauth() {
        socialService.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(final SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(final Bundle bundle, final SHARE_MEDIA share_media) {
                // A null bundle is treated like an error: only the account type is returned.
                if (bundle == null) {
                    finishWithAccountType();
                    return;
                }
                DDOauthAccount oauthAccount = new DDOauthAccount(
                        DDOauthAccount.AccountType.QQ
                );
                oauthAccount.accessToken = bundle.get("access_token").toString();
                oauthAccount.oauthId = bundle.get("openid").toString();
                SettingsStore.saveOauthAccount(DDStartOAuthActivity.this, oauthAccount);

                // The token is already saved at this point, but the full bundle is returned only
                // when it holds a non-empty uid; otherwise the caller gets just the account type.
                if (bundle == null || TextUtils.isEmpty(
                        bundle.getString("uid")
                )) {
                    finishWithAccountType();
                } else {
                    finishWithBundle(bundle);
                }
            }

            @Override
            public void onError(final SocializeException e, final SHARE_MEDIA share_media) {
                finishWithAccountType();
            }

            @Override
            public void onCancel(final SHARE_MEDIA share_media) {
                finishCanceled();
            }
        });
    }

    /**
     * Success result: the auth bundle plus the account type, under RESULT_OK.
     */
    private void finishWithBundle(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra(DDStartOAuthActivity.EXTRA_OAUTH_BUNDLE, bundle);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the same RESULT_OK as success, so callers tell the cases apart by whether
     * EXTRA_OAUTH_BUNDLE is present.
     */
    private void finishWithAccountType() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void startWeixinOauth() {
        socialService.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(final SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(final Bundle bundle, final SHARE_MEDIA share_media) {
                if (bundle == null) {
                    finishWithAccountType();
                    return;
                }
                // A copy is used so the platform info can be merged in without changing the bundle
                // the SDK passed.
                final Bundle result = new Bundle(bundle);
                DDOauthAccount oauthAccount = new DDOauthAccount(
                        DDOauthAccount.AccountType.WECHAT
                );
                oauthAccount.accessToken = bundle.get("access_token").toString();
                oauthAccount.oauthId = bundle.get("openid").toString();
                SettingsStore.saveOauthAccount(DDStartOAuthActivity.this, oauthAccount);
                socialService.getPlatformInfo(DDStartOAuthActivity.this, SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(final int i, final Map<String, Object> map) {
                        // Merge the user's platform info into the auth result
                        if (map != null) {
                            for (String key : map.keySet()) {
                                Object value = map.get(key);
                                if (value != null) {
                                    result.putString(key, value.toString());
                                }
                            }
                        }
                        // Runs even when the map is null, returning only the copied auth fields.
                        finishWithBundle(result);
                    }
                });
            }

            @Override
            public void onError(final SocializeException e, final SHARE_MEDIA share_media) {
                finishWithAccountType();
            }

            @Override
            public void onCancel(final SHARE_MEDIA share_media) {
                finishCanceled();
            }
        });
    }

    private void startWeiboOauth() {
        // Authorizes with the app's Weibo auth info; the result arrives through onActivityResult.
        ssoHandler = new SsoHandler(this, ShareHelper.getAuthInfo(this));
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(final Bundle bundle) {
                DDOauthAccount oauthAccount = new DDOauthAccount(
                        DDOauthAccount.AccountType.WEIBO
                );
                oauthAccount.accessToken = bundle.get("access_token").toString();
                // Weibo uses "uid" as the account id, whereas QQ and WeChat use "openid".
                oauthAccount.oauthId = bundle.get("uid").toString();
                SettingsStore.saveOauthAccount(DDStartOAuthActivity.this, oauthAccount);
                finishWithBundle(bundle);
            }

            @Override
            public void onWeiboException(final WeiboException e) {
                finishWithAccountType();
            }

            @Override
            public void onCancel() {
                finishCanceled();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding lets the Weibo SSO handler deliver its result to the listener set in
        // startWeiboOauth; for QQ and WeChat the handler is null and this is skipped.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
