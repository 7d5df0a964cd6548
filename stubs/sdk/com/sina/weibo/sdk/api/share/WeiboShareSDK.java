// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the share API. No Weibo app is opened: a sent
// message is logged, and the activity gets "sent" (errCode 0) back through onNewIntent, as it
// would from the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {

    private static final String TAG = "WeiboSDK";
    private static final String EXTRA_ERR_CODE = "weibo_stub_err_code";
    private static final String EXTRA_TRANSACTION = "weibo_stub_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public void registerApp() {
                // This only logs the app key, while the Weibo SDK registers the key with the
                // installed Weibo app.
                Log.i(TAG, "registerApp " + appKey);
            }

            @Override
            public boolean sendRequest(final Activity activity, BaseRequest request) {
                StringBuilder record = new StringBuilder("sendRequest ").append(request.transaction);
                if (request instanceof SendMultiMessageToWeiboRequest) {
                    WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                    TextObject text = message == null ? null : message.textObject;
                    if (text != null) {
                        record.append(" text=").append(text.text);
                    }
                    if (message != null && message.mediaObject instanceof WebpageObject) {
                        WebpageObject page = (WebpageObject) message.mediaObject;
                        record.append(" title=").append(page.title).append(" description=")
                                .append(page.description).append(" url=").append(page.actionUrl);
                    } else if (message != null && message.mediaObject != null) {
                        record.append(" image");
                    }
                }
                Log.i(TAG, record.toString());
                final Intent response = new Intent(activity, activity.getClass());
                response.putExtra(EXTRA_ERR_CODE, 0);
                response.putExtra(EXTRA_TRANSACTION, request.transaction);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new Instrumentation().callActivityOnNewIntent(activity, response);
                    }
                });
                // The result here is true even when no Weibo app is installed, whereas the Weibo
                // SDK returns false when the Weibo app is missing or cannot take the request.
                return true;
            }

            @Override
            public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
            }
        };
    }
}
