/*
 * Shares a link, image and title to Weibo through its SDK. start puts only the non-null arguments
 * into intent extras. onCreate finishes at once if the intent carries the SDK request action;
 * otherwise it registers the app, shows a progress dialog and builds and sends the message on a
 * new thread. Weibo's reply comes back through onNewIntent, which hands it to the SDK. The SDK
 * then calls onResponse, which shows a toast for the outcome and finishes.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ShareHelper;

import java.util.UUID;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboShareApi;
    /**
     * The message code the worker thread posts to the handler when sending fails.
     */
    private static final int SHARE_FAILED_WHAT = 0x1233;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent dstIntent = getIntent();
        // An intent carrying the SDK's request action ends the activity with no share.
        if (dstIntent.getAction() != null && dstIntent.getAction().equals("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")) {
            finish();
        } else {
            weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            weiboShareApi.registerApp();
            // Created in onCreate on the main thread, so handleMessage runs there and can show the
            // toast the worker thread cannot.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == SHARE_FAILED_WHAT) {
                        Toast.makeText(WeiboShareActivity.this, R.string.share_failed, Toast.LENGTH_LONG).show();
                    }
                }
            };

            String shareTitle = getIntent().getStringExtra("weibo_share_title");
            String shareContent = getIntent().getStringExtra("weibo_share_text");
            String shareImagePath = getIntent().getStringExtra("weibo_share_image_path");
            String shareTarget = getIntent().getStringExtra("weibo_share_target_url");

            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The message is built and sent off the main thread because building it loads bitmaps
            // through ShareHelper.
            new Thread(() -> shareMultiMessage(shareTarget, shareTitle,
                    shareContent, shareImagePath, progressDialog)).start();
        }
    }


    void shareMultiMessage(String shareTarget, String shareTitle, String shareContent,
                                   String shareImagePath, ProgressDialog progressDialog) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A target URL takes priority and gives a webpage object with a thumbnail; otherwise an
        // image path gives an image object; with neither, no media object is attached.
        if (shareTarget != null) {
            weiboMessage.mediaObject = buildWebpageObject(shareTitle, shareContent, shareImagePath, shareTarget);
        } else if (shareImagePath != null) {
            ImageObject imageObject = new ImageObject();
            Bitmap bitmap = ShareHelper.loadBitmap(this, shareImagePath);
            imageObject.setThumbImage(bitmap);
            weiboMessage.mediaObject = imageObject;
        }
        // The post's text is the title; shareContent is used only as the webpage description.
        if (!TextUtils.isEmpty(shareTitle)) {
            TextObject textObject = new TextObject();
            textObject.text = shareTitle;
            weiboMessage.textObject = textObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        boolean isSent = weiboShareApi.sendRequest(this, request);

        // Only a failed send finishes here; after a successful send the activity stays open to
        // receive Weibo's reply.
        if (!isSent) {
            handler.sendEmptyMessage(SHARE_FAILED_WHAT);
            finish();
        }
        progressDialog.dismiss();
    }


    /**
     * 创建网页分享消息对象。
     *
     * @return 网页分享消息对象。
     */
    private WebpageObject buildWebpageObject(String title, String desc, String imagePath, String actionUrl) {
        WebpageObject mediaObject = new WebpageObject();
        // Each webpage object gets a fresh random identifier.
        mediaObject.identify = UUID.randomUUID().toString();
        // A null title or description falls back to the same default string; an empty string is
        // kept as given.
        mediaObject.title = title == null ? "嘟嘟养成记" : title;
        mediaObject.description = desc == null ? "嘟嘟养成记" : desc;

        mediaObject.actionUrl = actionUrl;
        Bitmap bitmap = ShareHelper.loadBitmap(this, imagePath);
        mediaObject.setThumbImage(bitmap);
        return mediaObject;
    }


    /**
     * Null arguments are left out of the extras, and onCreate reads a missing extra back as null.
     */
    public static void start(Context context, String shareTitle,
                              String shareContent, String shareImagePath, String shareTarget) {
        Intent intent = new Intent(context, WeiboShareActivity.class);
        if (shareTitle != null) {
            intent.putExtra("weibo_share_title", shareTitle);
        }
        if (shareContent != null) {
            intent.putExtra("weibo_share_text", shareContent);
        }
        if (shareImagePath != null) {
            intent.putExtra("weibo_share_image_path", shareImagePath);
        }
        if (shareTarget != null) {
            intent.putExtra("weibo_share_target_url", shareTarget);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Code 0 shows the success toast, 1 the cancelled toast, and any other code the failure
        // toast; every case then finishes the activity.
        switch (baseResponse.errCode) {
            case 0:
                DDUtils.showGreenToast(this, R.string.share_succeed);
                break;
            case 1:
                DDUtils.showGreenToast(this, R.string.share_cancelled);
                break;
            default:
                DDUtils.showRedToast(this, R.string.share_failed);
                break;
        }
        finish();
    }
}
