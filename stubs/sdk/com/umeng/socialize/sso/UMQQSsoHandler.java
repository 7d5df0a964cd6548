// Stand-in for the umeng share SDK (com.umeng.socialize): the sign-on handler for QQ.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(appId);
    }
}
