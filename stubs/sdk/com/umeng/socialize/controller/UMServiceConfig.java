// Stand-in for the umeng share SDK (com.umeng.socialize): the settings of a UMSocialService.
package com.umeng.socialize.controller;

import android.util.Log;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMServiceConfig {

    UMServiceConfig() {
    }

    public void closeToast() {
        Log.i("UMSocialService", "closeToast");
    }

    public void cleanListeners() {
        Log.i("UMSocialService", "cleanListeners");
    }

    /** No platform app is opened, so no sign-on result is ever waited for. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
