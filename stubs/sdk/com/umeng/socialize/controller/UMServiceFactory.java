// Stand-in for the umeng share SDK (com.umeng.socialize): hands out the share and sign-in
// service. No platform app is opened: a share is logged, shown as a toast and reported as done;
// a sign-in hands back the keys set in the stand-in settings file (sdkstub.StubSettings).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMedia;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import sdkstub.StubSettings;

public class UMServiceFactory {

    private static final String TAG = "UMSocialService";
    private static final Map<String, UMSocialService> services = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new Service(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }

    private static String platformName(SHARE_MEDIA platform) {
        switch (platform) {
            case QZONE:
                return "QQ空间";
            case SINA:
                return "新浪微博";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            default:
                return "QQ";
        }
    }

    private static final class Service implements UMSocialService {

        private final String descriptor;
        private final UMServiceConfig config = new UMServiceConfig();
        private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private String text;
        private UMImage image;

        Service(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public UMServiceConfig getConfig() {
            return config;
        }

        @Override
        public void setShareContent(String text) {
            this.text = text;
        }

        @Override
        public void setShareMedia(UMMedia media) {
            if (media instanceof BaseShareContent) {
                BaseShareContent content = (BaseShareContent) media;
                contents.put(content.getTargetPlatform(), content);
            } else if (media instanceof UMImage) {
                image = (UMImage) media;
            }
        }

        @Override
        public void postShare(final Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.SnsPostListener listener) {
            BaseShareContent content = contents.get(platform);
            String title = content != null ? content.getTitle() : null;
            String shareText = content != null && content.getShareContent() != null ? content.getShareContent() : text;
            String url = content != null ? content.getTargetUrl() : null;
            UMImage shareImage = content != null && content.getShareImage() != null ? content.getShareImage() : image;
            Log.i(TAG, descriptor + " postShare " + platform + " title=" + title + " text=" + shareText
                    + " url=" + url + " image=" + shareImage);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "已分享到 " + platformName(platform), Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onStart();
                        listener.onComplete(platform, 200, new SocializeEntity());
                    }
                }
            });
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                                  final SocializeListeners.UMAuthListener listener) {
            final Map<String, String> keys = StubSettings.withPrefix("umeng.oauth." + platform.name().toLowerCase() + ".");
            Log.i(TAG, descriptor + " doOauthVerify " + platform + " -> " + keys.keySet());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This stub never calls onCancel, because no platform sign-in screen is shown
                    // that the user could back out of. In the SDK, leaving that screen without
                    // signing in gives onCancel.
                    listener.onStart(platform);
                    if (keys.isEmpty()) {
                        listener.onError(new SocializeException("no sign-in keys set for " + platform), platform);
                        return;
                    }
                    Bundle values = new Bundle();
                    for (Map.Entry<String, String> key : keys.entrySet()) {
                        values.putString(key.getKey(), key.getValue());
                    }
                    listener.onComplete(values, platform);
                }
            });
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                    final SocializeListeners.UMDataListener listener) {
            final Map<String, Object> info = new HashMap<String, Object>(
                    StubSettings.withPrefix("umeng.info." + platform.name().toLowerCase() + "."));
            Log.i(TAG, descriptor + " getPlatformInfo " + platform + " -> " + info.keySet());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                    listener.onComplete(200, info);
                }
            });
        }
    }
}
