/*
 * Shares a title, text, image and link to QQ, QZone, WeChat, WeChat circle and Weibo through the
 * Umeng social SDK, then shows a share popup; it also offers a plain-text system share, an SMS
 * hand-off and share-image loading. The Umeng share and login services are static, so every
 * ShareHelper in the process uses the same instances: the first one created registers the SSO
 * handlers, and later ones clear the previous share's content. shareWithImage fills one content
 * object per platform, stores each on the shared service and hands the service to the popup, whose
 * more action comes back to shareViaSystemChooser.
 */
package com.aldato.dududiary.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Gravity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.views.DimmedPopupHelper;
import com.aldato.dududiary.views.SharePopup;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;

public class ShareHelper {

    /**
     * App credentials given to the QQ, QZone and WeChat SSO handlers and to the Weibo AuthInfo.
     */
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * Static, so it is created once by the first ShareHelper and kept for the life of the process.
     */
    private static UMSocialService shareService;
    /**
     * Created lazily by getLoginService, separate from shareService.
     */
    private static UMSocialService loginService;
    private Activity activity;

    public static final String WEIBO_SHARE_TITLE_KEY = "weibo_share_title";
    public static final String WEIBO_SHARE_TEXT_KEY = "weibo_share_text";
    public static final String WEIBO_SHARE_IMAGE_PATH_KEY = "weibo_share_image_path";
    public static final String WEIBO_SHARE_TARGET_URL_KEY = "weibo_share_target_url";
    /**
     * Raw image resource used when share gets no image path and when loadBitmap ends with no
     * bitmap.
     */
    public static final int DEFAULT_SHARE_IMAGE = R.raw.ddycj_192;
    public static final String APP_TITLE_TEXT = "嘟嘟养成记";

    public ShareHelper(Activity activity) {
        this.activity = activity;
        initShareService();
    }

    /**
     * Handlers are registered only on first creation, with that activity; later constructions just
     * reset the media.
     */
    private void initShareService() {
        if (shareService == null) {
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            shareService.getConfig().closeToast();
            registerSsoHandlers(activity);
       } else {
            resetShareMedia();
        }
    }

    public static UMSocialService getLoginService(Activity activity) {
        // Registers the SSO handlers with the given activity only the first time; later calls
        // return the cached service and ignore activity.
        if (loginService == null) {
            loginService = UMServiceFactory.getUMSocialService("com.umeng.login");
            registerSsoHandlers(activity);
        }

        return loginService;
    }

    /**
     * Adds four handlers to the SDK: QQ, QZone, WeChat, and a second WeChat handler switched to
     * circle mode. The compression toast is hidden for WeChat and shown for circle.
     */
    public static void registerSsoHandlers(Activity activity) {
        new UMQQSsoHandler(activity, QQ_APP_ID,
                QQ_APP_KEY).addToSocialSDK();

        new QZoneSsoHandler(activity, QQ_APP_ID,
                QQ_APP_KEY).addToSocialSDK();

        UMWXHandler wxHandler = new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
        wxHandler.addToSocialSDK();
        wxHandler.showCompressToast(false);

        UMWXHandler wxCircleHandler = new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        wxCircleHandler.showCompressToast(true);
    }

    /**
     * Builds Weibo auth info from SINA_APP_KEY, a fixed callback address and an empty scope.
     */
    public static AuthInfo getAuthInfo(Context context) {
        String redirectUrl = "http://sns.whalecloud.com/sina2/callback";
        String scope = "";
        AuthInfo authInfo = new AuthInfo(context, SINA_APP_KEY, redirectUrl, scope);
        return authInfo;
    }

    public UMSocialService getShareService() {
        return shareService;
    }

    public void share(String title, String text, String imagePath, String photoUri) {
        UMImage image = null;

        // Only null selects the default image; an empty string is passed on as a path.
        if (imagePath == null) {
            image = new UMImage(activity, DEFAULT_SHARE_IMAGE);
        } else {
            image = new UMImage(activity, imagePath);
        }

        shareWithImage(title, text, image, photoUri);
    }

    public void shareWithImage(String title, String text, UMImage image, String photoUri) {
        // Example: title "Day 3" and photoUri "p" give "Day 3 p"; a null photoUri is appended as
        // the text null.
        String fullText = title + " " + photoUri;

        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        configureShareContent(weixinShareContent, title, text, image, photoUri);

        CircleShareContent circleShareContent = new CircleShareContent();
        configureShareContent(circleShareContent, title, text, image, photoUri);

        QZoneShareContent zoneShareContent = new QZoneShareContent();
        configureShareContent(zoneShareContent, title, text, image, photoUri);

        QQShareContent qqShareContent = new QQShareContent();
        configureShareContent(qqShareContent, title, text, image, photoUri);

        SinaShareContent mSinaShareContent = new SinaShareContent();
        // Weibo alone gets fullText, the title plus link, as its body; the other platforms get
        // text and carry the link only as target URL.
        configureShareContent(mSinaShareContent, title, fullText, image, photoUri);

        // After the per-platform contents, the service's own defaults are set to the combined text
        // and the image.
        shareService.setShareContent(fullText);
        shareService.setShareMedia(image);

        // The popup receives the configured service. ShareMoreListener gets fullText as content
        // and text as title, which shareViaSystemChooser then uses as message and subject.
        SharePopup sharePopup = new SharePopup(activity, shareService,
                title, text,
                image,
                photoUri,
                ShareMoreListener.create(this, fullText, text));

        // Anchored at the bottom of the screen with no offset.
        new DimmedPopupHelper(activity, sharePopup).showAt(Gravity.BOTTOM, 0, 0);
    }

    /**
     * Package-private because ShareMoreListener calls it; createChooser shows the chooser even
     * when only one app handles text/plain.
     */
    void shareViaSystemChooser(String text, String subject) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.setType("text/plain");

        activity.startActivity(Intent.createChooser(shareIntent, "分享至..."));
    }

    /**
     * Replaces each platform's content with an empty object and clears the text, so the reused
     * static service carries nothing from an earlier share until shareWithImage sets new content.
     */
    private void resetShareMedia() {
        QQShareContent qqShareContent = new QQShareContent();
        shareService.setShareMedia(qqShareContent);

        QZoneShareContent zoneShareContent = new QZoneShareContent();
        shareService.setShareMedia(zoneShareContent);

        SinaShareContent mSinaShareContent = new SinaShareContent();
        shareService.setShareMedia(mSinaShareContent);

        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        shareService.setShareMedia(weixinShareContent);

        CircleShareContent circleShareContent = new CircleShareContent();
        shareService.setShareMedia(circleShareContent);

        shareService.setShareContent("");
    }

    private void configureShareContent(BaseShareContent shareContent,
                                       String title,
                                       String text,
                                       UMImage image,
                                       String url) {
        shareContent.setTitle(title);
        shareContent.setShareContent(text);
        shareContent.setTargetUrl(url);

        // A null image leaves the content's media unset.
        if (image != null) {
            shareContent.setShareMedia(image);
        }

        shareService.setShareMedia(shareContent);
    }

    /**
     * Picasso's get() loads synchronously and throws on the main thread, so call this from a
     * background thread. The image is resized to 150 by 150, and an empty path or a load error
     * falls back to the default resource.
     */
    public static Bitmap loadBitmap(Context context, String imagePath) {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                bitmap = Picasso.with(context).load(Uri.parse(imagePath)).resize(150, 150).get();
             } catch (IOException ex) {
                 ex.printStackTrace();
                 bitmap = null;
             }
        } else {
            bitmap = null;
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), DEFAULT_SHARE_IMAGE);
        }

        return bitmap;
    }

    /**
     * From KitKat on, the text goes to an ACTION_SEND aimed at the default SMS app, or at any
     * matching app when none is set. Earlier versions use an sms: view intent with an sms_body
     * extra, started only if some activity resolves it, so nothing happens when none does.
     */
    public static void sendSms(Context context, String content) {
        if (DDUtils.isKitKatOrLater()) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);

            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }

            context.startActivity(sendIntent);
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", content);

            if (context.getPackageManager().queryIntentActivities(smsIntent, 0).size() > 0) {
                context.startActivity(smsIntent);
            }
        }
    }
}
