// Stand-in for the umeng share SDK (com.umeng.socialize): what UMSocialService.setShareMedia
// takes, an image or one platform's share content.
package com.umeng.socialize.media;

public interface UMMedia {
}
