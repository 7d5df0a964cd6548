// Stand-in for the umeng share SDK (com.umeng.socialize): the sign-on handler for QQ空间.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(appId);
    }
}
