// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): the chat client.
// It keeps the user info given for the chat (shown atop the conversation).
package com.belralio.mechatlibrary;

import android.content.Context;
import android.util.Log;

import com.belralio.mechatlibrary.callback.UserInfoCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class MCClient {

    private static final MCClient instance = new MCClient();
    private final Map<String, String> userInfo = new LinkedHashMap<>();

    private MCClient() {
    }

    public static MCClient getInstance() {
        return instance;
    }

    synchronized void setUserInfo(Context context, Map<String, String> info, Map<String, String> remarks,
                                  UserInfoCallback callback) {
        userInfo.clear();
        if (info != null) {
            userInfo.putAll(info);
        }
        if (remarks != null) {
            userInfo.putAll(remarks);
        }
        Log.i("MCClient", "user info " + userInfo);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The user info and remarks last given, in order. */
    public synchronized Map<String, String> getUserInfo() {
        return new LinkedHashMap<>(userInfo);
    }
}
