// Stand-in for the umeng share SDK (com.umeng.socialize): share content for 新浪微博.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent() {
        super(SHARE_MEDIA.SINA);
    }
}
