// Stand-in for the Weibo SDK (com.sina.weibo.sdk): Weibo sign-in. No Weibo app is opened: the
// listener gets the keys set in the stand-in settings file (weibo.oauth.*), on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Map;

import sdkstub.StubSettings;

public class SsoHandler {

    private static final String TAG = "WeiboSDK";
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Map<String, String> keys = StubSettings.withPrefix("weibo.oauth.");
        Log.i(TAG, "authorize app key " + authInfo.getAppKey() + " -> " + keys.keySet());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (keys.isEmpty()) {
                    listener.onWeiboException(new WeiboException("no Weibo sign-in keys set"));
                    return;
                }
                Bundle values = new Bundle();
                for (Map.Entry<String, String> key : keys.entrySet()) {
                    values.putString(key.getKey(), key.getValue());
                }
                listener.onComplete(values);
            }
        });
    }

    /** The result comes straight from authorize, so there is nothing to pick up here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
