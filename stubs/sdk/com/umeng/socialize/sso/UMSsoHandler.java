// Stand-in for the umeng share SDK (com.umeng.socialize): a platform's sign-on handler. Here no
// platform app is opened, so registering only logs and no activity result is waited for.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public class UMSsoHandler {

    private final String appId;

    protected UMSsoHandler(String appId) {
        this.appId = appId;
    }

    public void addToSocialSDK() {
        Log.i("UMSocialService", getClass().getSimpleName() + " registered, app id " + appId);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.i("UMSocialService", getClass().getSimpleName() + " result " + requestCode + "/" + resultCode);
    }
}
