/*
 * Shows a web page in a WebView connected to the Youzan SDK's JavaScript bridge. onCreate
 * registers the bridge, enables JavaScript, extends the user agent and loads the URL from the
 * intent. The nested client shows the spinner while a page loads; when loading finishes it sets
 * the title, hides the spinner and tells the page it is ready. The bridge then calls the handler
 * methods here to ask for user info or pass share data. Back steps through web history before
 * leaving the screen.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.ViewUtils;
import com.youzan.sdk.YouzanJsBridge;
import com.youzan.sdk.YouzanJsHandler;
import com.youzan.sdk.YouzanJsHelper;
import com.youzan.sdk.YouzanShareData;

public class YZWebViewActivity extends DDActionBarActivity implements YouzanJsHandler {

    /**
     * Added, together with JS_BRIDGE_VERSION, to the end of the WebView's default user agent in
     * onCreate.
     */
    private static final String USER_AGENT_TAG = "kdtunion_YOUR_APP_ID";
    private static final String JS_BRIDGE_VERSION = "2.0";

    @Bind(R.id.webView) WebView webView;
    @Bind(R.id.loading_spinner) View mLoadingView;

    private final YouzanWebViewClient webViewClient = new YouzanWebViewClient();
    private YouzanJsBridge jsBridge;
    /**
     * Set once the page reports that it is ready through onWebReady.
     */
    private boolean isWebReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youzan_webview);

        jsBridge = new YouzanJsBridge(YZWebViewActivity.this);
        webView.setWebViewClient(webViewClient);
        // Page scripts reach the bridge through the global name "androidJS".
        webView.addJavascriptInterface(jsBridge, "androidJS");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A default agent "X" becomes "X kdtunion_YOUR_APP_ID 2.0". The existing agent string is
        // kept and only extended.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + " "
                + USER_AGENT_TAG + " " + JS_BRIDGE_VERSION);

        Intent intent = getIntent();
        String url = intent.getStringExtra("extras_key_web_url");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the page's own history and closes the screen only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown, including after refreshOptionsMenu.
        return false;
    }

    @Override
    public void onCheckUserInfo() {
        String uid = "" + DDUserProfile.getCurrentUserProfile(this).remoteId;
        String selfDuduName = String.format("%s(uid:%s)", DDUserProfile.getCurrentUserProfile(this).fullName, uid);
        String study19Nane = String.format("%s(uid:%s)", DDUserProfile.getCurrentUserProfile(this).fullName, uid);
        String ipone = DDUserProfile.getCurrentUserProfile(this).user.mobilePhone;
        int sex = !"M".equals(DDUserProfile.getCurrentUserProfile(this).gender) ? 2 : 1;
        String avatar = DDUserProfile.getCurrentUserProfile(this).avatarUrlSmall;

        final String userId = uid;
        final String userName = study19Nane;
        final String realName = selfDuduName;
        final int userSex = sex;
        final String userPhone = ipone;
        final String userAvatar = avatar;

        passUserInfo(userId, userName, realName, userSex, userPhone, userAvatar);
    }

    private void passUserInfo(final String userId, final String userName,
                              final String realName, final int userSex,
                              final String userPhone, final String userAvatar) {
        // WebView calls must run on the view's UI thread, so the JavaScript call is posted to the
        // view.
        webView.post(new Runnable() {
            @Override
            public void run() {
                YouzanJsHelper.passUserInfoToJs(YZWebViewActivity.this.webView,
                        userId, userName, realName, userSex, userPhone, userAvatar);
            }
        });
    }

    @Override
    public void onWebReady() {
        isWebReady = true;
        // Switching to the UI thread is needed because invalidateOptionsMenu touches the
        // activity's views.
        runOnUiThread(this::refreshOptionsMenu);
    }

    final void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void onGetShareData(YouzanShareData shareData) {
        final String shareTitle = shareData.getTitle();
        final String shareDescription = shareData.getDesc();
        final String shareLink = shareData.getLink();
        final String shareImageUrl = shareData.getImgUrl();
    }

    private class YouzanWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            YZWebViewActivity.this.setTitle(view.getTitle());
            ViewUtils.crossfade(null, mLoadingView);
            // Tells the page the native side is ready, which leads the bridge to call onWebReady.
            YouzanJsHelper.setWebReady(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true when the SDK's WeChat pay handling consumes the URL. Otherwise the
            // default returns false and the WebView loads the URL itself.
            return YouzanJsHelper.handlerWapWeixinPay(YZWebViewActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
        }
    }
}
