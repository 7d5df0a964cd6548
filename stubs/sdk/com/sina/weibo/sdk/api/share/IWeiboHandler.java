// Stand-in for the Weibo SDK (com.sina.weibo.sdk): receivers of requests from and responses of
// the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Request {
        void onRequest(BaseRequest request);
    }

    interface Response {
        void onResponse(BaseResponse response);
    }
}
