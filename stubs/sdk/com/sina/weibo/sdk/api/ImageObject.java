// Stand-in for the Weibo SDK (com.sina.weibo.sdk): an image in a Weibo message.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
}
