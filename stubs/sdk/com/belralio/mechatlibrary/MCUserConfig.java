// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): hands the user
// info and remarks for the chat to MCClient.
package com.belralio.mechatlibrary;

import android.content.Context;

import com.belralio.mechatlibrary.callback.UserInfoCallback;

import java.util.Map;

public class MCUserConfig {

    public void setUserInfo(Context context, Map<String, String> userInfo, Map<String, String> remarks,
                            UserInfoCallback callback) {
        MCClient.getInstance().setUserInfo(context, userInfo, remarks, callback);
    }
}
