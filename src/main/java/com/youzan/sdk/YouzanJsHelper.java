/*
 * Static helpers that drive a WebView from native code and decide how pay URLs are opened. Three
 * methods load javascript: URLs: one fires the page's userInfoReady event with a JSON object of
 * user fields, one sets the bridge-ready marker, and one triggers sharing. handlerWapWeixinPay and
 * startActivityForUrl work together: a URL with the wap pay prefix is turned into an Intent and
 * started in another activity, while URLs matching ACCEPTED_URI_SCHEMA are left for the WebView.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class YouzanJsHelper {

    private final static Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    private static final String TAG = "YouZanJsBridge[Log]";

    public static void passUserInfoToJs(WebView webView, String userId, String userName,
                                        String nickName, int gender, String cellphone, String avatarUrl) {
        // Every string value goes through quote. Gender is written as a quoted number, so gender 1
        // gives "gender":"1".
        webView.loadUrl("javascript:window.YouzanJSBridge.trigger('userInfoReady'," +
                "{\"user_id\":" + quote(userId) + "," +
                "\"nick_name\":" + quote(nickName) + "," +
                "\"user_name\":" + quote(userName) + "," +
                "\"gender\":\"" + gender + "\"," +
                "\"telephone\":" + quote(cellphone) + "," +
                "\"avatar\":" + quote(avatarUrl) + "})");
    }

    // 将值转义为 JSON 字符串字面量，避免拼接出的 js 被注入
    private static String quote(String value) {
        // String.valueOf turns null into the text null, so a missing value becomes the JSON string
        // "null" rather than JSON null.
        return JSONObject.quote(String.valueOf(value));
    }

    public static void setWebReady(WebView webView) {
        webView.loadUrl(YouzanJsBridge.JS_SET_BRIDGE_READY);
    }

    public static void sharePage(WebView webView) {
        // 在 webView 上调用一个 js
        String js = YouzanJsBridge.JS_FUNCTION_TRIGGER_SHARE;
        webView.loadUrl(js);
    }

    public static boolean handlerWapWeixinPay(Activity activity, String url) {
        boolean overrideUrl;
        // Only this prefix can launch an activity, and the result is true only when one was
        // actually started.
        if (url.startsWith("weixin://wap/pay")) {
            overrideUrl = startActivityForUrl(activity, url);
        } else if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            overrideUrl = false;
        } else {
            overrideUrl = false;
        }
        return overrideUrl;
    }

    public static boolean startActivityForUrl(Activity activity, String url) {
        Intent intent;
        boolean overridingUrl = false;

        try {
            // URI_INTENT_SCHEME lets intent: URIs, including their extras, be parsed as well as
            // plain URIs.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Log.e(TAG, "Bad URI " + url + ": " + ex.getMessage());
            // An unparsable URL gives false.
            return overridingUrl;
        }

        // Adding CATEGORY_BROWSABLE and clearing the component and selector leaves the Intent
        // resolved only by its action, data and categories, never by a component named inside the
        // URL.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);

        // URLs the WebView can load itself are never launched as an activity.
        if (!ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            try {
                // The -1 request code asks for no result. The call returns false when this
                // activity would itself handle the Intent, and then false is returned.
                if (activity.startActivityIfNeeded(intent, -1)) {
                    return true;
                }
            } catch (ActivityNotFoundException ex) {
                // With no matching activity, the URL is logged and false is returned.
                Log.e(TAG, "Activity not found: " + url + ": " + ex.getMessage());
            }
        }
        return overridingUrl;
    }
}
