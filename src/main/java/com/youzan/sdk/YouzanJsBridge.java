/*
 * Receives calls from page JavaScript through its @JavascriptInterface methods and forwards them
 * to a YouzanJsHandler, which setJsHandler can replace. returnShareData parses the page's JSON
 * into a YouzanShareData before handing it on. The two javascript: constants are loaded into the
 * WebView by YouzanJsHelper to set the ready marker and to trigger the page's share event.
 */
package com.youzan.sdk;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanJsBridge {
    public static final String JS_INTERFACE = "androidJS";
    private static final String TAG = "YouZanJsBridge[Log]";
    protected static final String JS_SET_BRIDGE_READY = "javascript:var isReadyForYouZanJSBridge='1.2.0'";
    protected static final String JS_FUNCTION_TRIGGER_SHARE = "javascript:window.YouzanJSBridge.trigger('share')";
    private YouzanJsHandler jsHandler;

    public YouzanJsBridge(YouzanJsHandler handler) {
        jsHandler = handler;
    }

    /**
     * 页面通知 Android 已经准备就绪
     */
    @JavascriptInterface
    public void webReady(String result) {
        // The result argument is ignored; only the call itself matters.
        jsHandler.onWebReady();
    }

    /**
     * 接收页面返回的分享数据
     */
    @JavascriptInterface
    public void returnShareData(String result) {
        try {
            YouzanShareData shareData = formatShareData(result);
            jsHandler.onGetShareData(shareData);
        } catch (JSONException e) {
            // When the JSON is malformed or incomplete, the handler is not called at all.
            Log.e(TAG, "Share data format error." + "Response is:" + result);
        }
    }

    /**
     * 将 JSON 格式的分享数据解析为 YouzanShareData
     */
    private YouzanShareData formatShareData(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        YouzanShareData data = new YouzanShareData();
        // getString throws JSONException when title, link, img_url, desc or timeLineTitle is
        // missing, so all five are required.
        data.setTitle(jsonObject.getString("title"));
        data.setLink(jsonObject.getString("link"));
        data.setImgUrl(jsonObject.getString("img_url"));
        data.setDesc(jsonObject.getString("desc"));
        // Width and height are optional and default to 0, but a present, non-numeric value still
        // throws.
        if (jsonObject.has("img_width")) {
            data.setImgWidth(jsonObject.getInt("img_width"));
        } else {
            data.setImgWidth(0);
        }
        if (jsonObject.has("img_height")) {
            data.setImgHeight(jsonObject.getInt("img_height"));
        } else {
            data.setImgHeight(0);
        }
        data.setTimeLineTitle(jsonObject.getString("timeLineTitle"));
        return data;
    }

    /**
     * 检查用户信息
     */
    @JavascriptInterface
    public void getUserInfo(String result) {
        jsHandler.onCheckUserInfo();
    }

    /**
     * 原生支付已废弃，仅输出日志
     */
    @JavascriptInterface
    @Deprecated
    public void appWXPay(String result) {
        Log.d(TAG, "原生支付已经废弃，现在推荐使用微信 wap 支付");
    }

    public void setJsHandler(YouzanJsHandler newJsHandler) {
        // Takes effect from the next call made by the page.
        jsHandler = newJsHandler;
    }
}
