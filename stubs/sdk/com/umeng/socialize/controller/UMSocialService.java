// Stand-in for the umeng share SDK (com.umeng.socialize): the share and sign-in service.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMMedia;

public interface UMSocialService {

    UMServiceConfig getConfig();

    void setShareContent(String text);

    /** An image is used by every platform; a share content only by its own platform. */
    void setShareMedia(UMMedia media);

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
