// Stand-in for the umeng share SDK (com.umeng.socialize): the screen WeChat returns to after a
// share or sign-in. Here WeChat never calls back, so it only logs the intent and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UMSocialService", "WeChat callback: " + getIntent());
        finish();
    }
}
