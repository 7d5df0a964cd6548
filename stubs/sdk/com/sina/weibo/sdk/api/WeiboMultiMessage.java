// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a Weibo message of text and one media part.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
