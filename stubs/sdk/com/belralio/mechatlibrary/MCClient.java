// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): the chat client.
// It keeps the user info given for the chat (shown atop the conversation) and opens the
// conversation screen.
package com.belralio.mechatlibrary;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belralio.mechatlibrary.callback.UserInfoCallback;
import com.belralio.mechatlibrary.ui.ConversationActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class MCClient {

    private static final MCClient instance = new MCClient();
    private final Map<String, String> userInfo = new LinkedHashMap<>();
    private Context appContext;

    private MCClient() {
    }

    public static MCClient getInstance() {
        return instance;
    }

    /** Opens the conversation from the app context of the last user info given. */
    public void startMCConversationActivity(MCOnlineConfig config) {
        if (appContext == null) {
            Log.w("MCClient", "no context to open the conversation from");
            return;
        }
        Intent intent = new Intent(appContext, ConversationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("onlineConfig", config);
        appContext.startActivity(intent);
    }

    synchronized void setUserInfo(Context context, Map<String, String> info, Map<String, String> remarks,
                                  UserInfoCallback callback) {
        appContext = context.getApplicationContext();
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
