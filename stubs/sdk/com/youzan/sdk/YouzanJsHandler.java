// For the youzan shop SDK (com.youzan.sdk), beside the project's YouzanJsBridge: what the shop
// page's script asks of the app.
package com.youzan.sdk;

public interface YouzanJsHandler {

    /** The page has loaded its bridge script. */
    void onWebReady();

    /** The page answered a share request with what to share. */
    void onGetShareData(YouzanShareData data);

    /** The page asks for the signed-in user. */
    void onCheckUserInfo();
}
