// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): told when the
// user info for the chat has been taken.
package com.belralio.mechatlibrary.callback;

public interface UserInfoCallback {
    void onSuccess();
}
