// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the share API of the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    void registerApp();

    /** False when the request could not be sent; then no response comes. */
    boolean sendRequest(Activity activity, BaseRequest request);

    void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
