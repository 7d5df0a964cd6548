// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): under the short
// name the code calls, e_2.a(...) hands the user info and remarks for the chat to MCClient.
package com.belralio.mechatlibrary;

import android.content.Context;

import com.belralio.mechatlibrary.callback.UserInfoCallback;

import java.util.Map;

public class e_2 {

    public void a(Context context, Map<String, String> userInfo, Map<String, String> remarks,
                  UserInfoCallback callback) {
        MCClient.getInstance().setUserInfo(context, userInfo, remarks, callback);
    }
}
