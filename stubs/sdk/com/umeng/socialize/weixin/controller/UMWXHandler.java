// Stand-in for the umeng share SDK (com.umeng.socialize): the sign-on handler for WeChat and,
// with setToCircle(true), WeChat Moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;
    private boolean compressToast;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(appId);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void showCompressToast(boolean show) {
        compressToast = show;
    }
}
