// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app's answer to a request
// (errCode 0 sent, 1 cancelled, otherwise failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String transaction;
}
