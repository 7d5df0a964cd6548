/*
 * Shows a web page in a WebView and exposes this activity to page JavaScript as DDAndroidBridge,
 * but only while the page's host passes isTrustedHost. onCreate reads the URL and options from the
 * intent and installs a WebViewClient whose page-start and navigation callbacks re-check trust,
 * adding or removing the bridge. For a trusted starting URL it also writes the API token and
 * add_note cookies before loading. Bridge methods called by the page open native screens for
 * posting, recording, sharing, the store and discovery posts, and onActivityResult passes their
 * results on to the next screen. Back steps through web history before leaving the activity.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.activities.class_circle.SocialStreamActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.ShareHelper;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class DDWebViewActivity extends DDActionBarActivity {
    /**
     * Intent boolean extra; when true, onCreate shows the discovery guide dialog after starting
     * the page load.
     */
    public static final String EXTRA_SHOW_DISCOVERY_GUIDE = "show_discovery_guide";

    /**
     * Request codes matched in onActivityResult; REQUEST_SOCIAL_STREAM is also used when starting
     * NewPostActivity, so a finished post leads on to the social stream.
     */
    private static final int REQUEST_SOCIAL_STREAM = 0;
    private static final int REQUEST_NEW_POST = 1;
    private static final int REQUEST_DISCOVERY_POST = 2;

    /**
     * Fallback store page opened by openYouZanStore when the page's JSON has no usable url.
     */
    private static final String DEFAULT_YOUZAN_URL = "http://detail.koudaitong.com/show/goods?alias=12bpiwtai";
    // The app's own web pages (discovery, photo book) are under the API host.
    private static final String STAGING_HOST = "staging.kidjournal.example";
    private static final String TAG = DDWebViewActivity.class.getSimpleName();

    /**
     * Host of the starting URL, parsed in onCreate; it stays null if the URL can't be parsed, and
     * a null host is never trusted.
     */
    private String host;
    @Bind(R.id.webView) WebView mWebView;
    @Bind(R.id.loading_spinner) View mLoadingView;
    private String webUrl;
    private DDClassRecord classRecord;
    private DDStudent student;
    /**
     * Null means no title extra was passed, and onPageFinished then uses the page's own title; any
     * non-null value, even an empty one, is kept.
     */
    private String title = "";
    /**
     * False unless a current user profile exists and is a teacher; it decides which selections
     * startNewPost requires.
     */
    private boolean isTeacher;
    private boolean addNote;
    private boolean showDiscoveryGuide;
    /**
     * Whether DDAndroidBridge is currently registered on the web view, so updateJavascriptBridge
     * adds or removes it only when trust changes.
     */
    private boolean mBridgeAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddwebview);

        Intent intent = getIntent();
        webUrl = (String) intent.getSerializableExtra("extras_key_web_url");

        title = intent.getStringExtra("extras_key_title");
        addNote = intent.getBooleanExtra("extras_key_add_note", false);
        showDiscoveryGuide = intent.getBooleanExtra(EXTRA_SHOW_DISCOVERY_GUIDE, false);

        // The current class and student may be null; startNewPost checks them, and
        // onActivityResult passes them on as they are.
        classRecord = CurrentSelection.getCurrentClass(this);
        student = CurrentSelection.getCurrentStudent(this);
        if (DDUserProfile.getCurrentUserProfile(this) != null) {
            isTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();
        }

        // The spinner is shown before loading and crossfaded away in onPageFinished; onPageStarted
        // shows it again for each new page.
        mLoadingView.setVisibility(View.VISIBLE);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (title == null) {
                    setTitle(view.getTitle());
                }

                ViewUtils.crossfade(null, mLoadingView);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Re-checks trust at each page start, so the bridge matches the host of the page
                // being loaded.
                updateJavascriptBridge(view, url);
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes other than http(s), such as tel: or mailto:, are handed to whatever app
                // handles ACTION_VIEW, and the web view doesn't load them.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Returning false lets the web view load the http(s) URL itself, after the bridge
                // has been matched to its host.
                updateJavascriptBridge(view, url);
                return false;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Credentials are supplied only to the staging host; an HTTP auth challenge from
                // any other host is cancelled.
                if (host.equals(STAGING_HOST)) {
                    handler.proceed("<staging-user>", "<staging-password>");
                } else {
                    handler.cancel();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;

                // For http(s) URLs this defers to the default, which returns null; other URLs get
                // null directly, so in both cases the web view loads the resource itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });

        try {
            // A malformed URL throws here and leaves host null, so the bridge and the cookies
            // below are skipped.
            host = new URL(webUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // JavaScript is enabled for every page, trusted or not; only the bridge depends on trust.
        mWebView.getSettings().setJavaScriptEnabled(true);

        if (isTrustedHost(host)) {
            // Add javascript interface only when input url is trusted.
            mWebView.addJavascriptInterface(this, "DDAndroidBridge");
            mBridgeAdded = true;
            // Cookies are written only for a trusted starting URL and before loadUrl, so the first
            // request can carry them.
            syncCookies(mWebView);
        }
        mWebView.loadUrl(webUrl);

        if (title != null) {
            this.setTitle(title);
        }

        if (showDiscoveryGuide) {
            showDiscoveryGuide();
        }
    }

    private void updateJavascriptBridge(WebView view, String url) {
        // A null URL, or one without a host, yields a null host, which isTrustedHost rejects.
        String pageHost = url == null ? null : Uri.parse(url).getHost();
        boolean trusted = isTrustedHost(pageHost);
        if (trusted && !mBridgeAdded) {
            view.addJavascriptInterface(this, "DDAndroidBridge");
            mBridgeAdded = true;
        } else if (!trusted && mBridgeAdded) {
            view.removeJavascriptInterface("DDAndroidBridge");
            mBridgeAdded = false;
        }
    }

    private boolean isTrustedHost(String host) {
        boolean isDevHost = host != null && host.matches("192\\.168\\.\\d{1,3}\\.\\d{1,3}");
        return isDevHost || "www.portal.example".equals(host)
                || STAGING_HOST.equals(host);
    }

    private void showDiscoveryGuide() {
        // The stored discovery-guided flag is set before the dialog is built, so it is set whether
        // or not the user taps the button.
        SettingsStore.setDiscoveryGuided(this, true);
        View view = this.getLayoutInflater().inflate(R.layout.discovery_guide_dialog, null);

        DDAlertDialog dialog = new DDAlertDialog(this);
        dialog.setCustomView(view);
        dialog.setPositiveButton("我知道了", GuideDialogDismissClickListener.create(dialog));
        dialog.show();
    }

    static void dismissGuideDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void syncCookies(WebView webView) {
        // createInstance must run before CookieSyncManager.getInstance below, which otherwise
        // throws.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // A stored token abc123 gives the cookie token=abc123; and add_note follows the intent's
        // add-note flag.
        String cookie_api = "token=" + SettingsStore.getApiToken(this) + ";";

        String cookie_add_note = addNote ? "add_note=true;" : "add_note=false;";

        // Both cookies are set against the starting URL, so they are scoped to that URL's host and
        // not to hosts the page later navigates to.
        cookieManager.setCookie(webUrl, cookie_api);
        cookieManager.setCookie(webUrl, cookie_add_note);

        CookieSyncManager.getInstance().sync();
    }

    @Override
    public String getAnalyticsPageName() {
        // Returns one fixed page name when the title equals the terms-of-service title, and the
        // other name for every other page, including a null title.
        if (title != null && title.equals(this.getString(R.string.title_activity_term_of_service))) {
            return "用户协议页面";
        } else {
            return "嘟嘟喇叭移动页面";
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the web history first and leaves the activity only when there is
        // nothing left to go back to; onKeyDown does the same for the back key.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            Intent intent;

            switch (requestCode) {
                case REQUEST_SOCIAL_STREAM:
                    // Opens the social stream for the current class and passes on whether the
                    // returning screen asked to start a post job; the student is added only when
                    // one is selected.
                    boolean postNewEvent = data.getBooleanExtra("extras_start_postjob", false);

                    intent = new Intent(this, SocialStreamActivity.class);
                    intent.putExtra("extras_key_class", classRecord);
                    intent.putExtra("extras_start_postjob", postNewEvent);

                    if (student != null) {
                        intent.putExtra("extras_key_student", Parcels.wrap(student));
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    break;

                case REQUEST_NEW_POST:
                    // Copies the media and caption into a new NewPostActivity; its result comes
                    // back as REQUEST_SOCIAL_STREAM and so opens the social stream.
                    String videoPath = data.getStringExtra("extras_key_video_path");
                    int videoDuration = data.getIntExtra("extras_key_video_duration", 0);
                    String imagePath = data.getStringExtra("extras_key_image_path");
                    String caption = data.getStringExtra("extras_key_post_text");

                    intent = new Intent(this, NewPostActivity.class);
                    intent.putExtra("extras_key_video_path", videoPath);
                    intent.putExtra("extras_key_video_duration", videoDuration);
                    intent.putExtra("extras_key_image_path", imagePath);
                    intent.putExtra("extras_key_class", classRecord);
                    intent.putExtra("extras_key_post_text", caption);
                    startActivityForResult(intent, REQUEST_SOCIAL_STREAM);
                    break;

                case REQUEST_DISCOVERY_POST:
                    boolean success = data.getBooleanExtra("extras_key_create_discovery_post_success", false);
                    // After a successful discovery post the page is fetched again; the case then
                    // falls into default, which only breaks.
                    if (success) {
                        mWebView.reload();
                    }

                default:
                    break;
            }
        }
    }

    // ------------------------------------- JavaScript Methods  -------------------------------------

    @JavascriptInterface
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public String getDeviceType() {
        return Build.MODEL;
    }

    @JavascriptInterface
    public String getDeviceOs() {
        return Build.VERSION.RELEASE;
    }

    @JavascriptInterface
    public void createNotificationByParent() {
        Intent intent = new Intent();
        // Sends the refresh action as a broadcast to whichever receivers are registered for it.
        intent.setAction("com.aldato.dududiary.action_refresh_socialstream");
        this.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void startNewPost(String json){
        String postText = null;
        try {
            JSONObject object = new JSONObject(json);
            // A missing text key or malformed JSON leaves postText null, and the post screen still
            // gets that null.
            postText = object.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, NewPostActivity.class);
        intent.putExtra("extras_key_post_text", postText);

        // A teacher needs a current class, and anyone else needs both a class and a student;
        // otherwise nothing is started and the page gets no reply.
        if (isTeacher && classRecord == null || (!isTeacher && (classRecord == null || student == null))) {
            // illegal request, should give feedback here
        } else {
            intent.putExtra("extras_key_class", classRecord);
            intent.putExtra("extras_key_student", student);
            // Started with REQUEST_SOCIAL_STREAM, so a RESULT_OK from the post screen opens the
            // social stream in onActivityResult.
            startActivityForResult(intent, REQUEST_SOCIAL_STREAM);
        }
    }

    @JavascriptInterface
    public void startRecorder(String json) {
        try {
            JSONObject object = new JSONObject(json);
            object.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Opens the recorder through the Alibaba SDK service; a start-up failure is shown as a
        // long toast with the SDK's message and code.
        QupaiService recordService = AlibabaSDK.getService(QupaiService.class);
        recordService.showRecordPage(
            this,
            1,
            false,
            new FailureCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(DDWebViewActivity.this, "视频组件初始化失败:" + msg + ",错误代码:" + code, Toast.LENGTH_LONG).show();
                }
            }
        );
        // Slides the next screen up while this one stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @JavascriptInterface
    public void startShare(final String json) {
        // Bridge methods are called on a WebView background thread, so the work is posted to the
        // UI thread, where mWebView.getUrl() has to be called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = null;
                String content = null;
                String imageUrl = null;
                String shareUrl = null;

                // Keys are read in order, so a missing key stops parsing and leaves that value and
                // every later one null; for example, without imageUrl, shareUrl is also null and
                // the current page URL is shared instead.
                try {
                    JSONObject object = new JSONObject(json);
                    title = object.getString("title");
                    content = object.getString("content");
                    imageUrl = object.getString("imageUrl");
                    shareUrl = object.getString("shareUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new ShareHelper(DDWebViewActivity.this).share(title, content, imageUrl, shareUrl == null? mWebView.getUrl(): shareUrl);
            }
        });
    }

    @JavascriptInterface
    public void openYouZanStore(String json) {
        String youzanUrl = null;
        try {
            JSONObject object = new JSONObject(json);
            youzanUrl = object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing url key or malformed JSON falls back to the default store page.
        if (youzanUrl == null) {
            youzanUrl = DEFAULT_YOUZAN_URL;
        }

        Intent intent = new Intent();
        intent.putExtra("extras_key_web_url", youzanUrl);
        intent.setClass(this, YZWebViewActivity.class);
        startActivity(intent);
    }

    /**
     * {"topicId":"1","userId":"2"}
     */
    @JavascriptInterface
    public void createDiscoveryPost(String json) {
        // An id stays -1 when it isn't parsed: {"topicId":"1"} gives topicId 1 and userId -1,
        // because the missing userId throws after topicId is set. Numeric JSON values also work,
        // because getString returns their text form.
        int topicId = -1;
        int userId = -1;
        try {
            JSONObject object = new JSONObject(json);
            topicId = Integer.parseInt(object.getString("topicId"));
            userId = Integer.parseInt(object.getString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.putExtra("extras_key_discovery_topic_id", topicId);
        intent.putExtra("extras_key_user_id", userId);
        intent.setClass(this, WriteDiscoveryPostActivity.class);
        // Its RESULT_OK comes back as REQUEST_DISCOVERY_POST, which reloads the page when the post
        // succeeded.
        startActivityForResult(intent, REQUEST_DISCOVERY_POST);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }
}
