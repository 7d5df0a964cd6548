// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): told how sending a
// message went.
package com.belralio.mechatlibrary.callback;

import com.belralio.mechatlibrary.model.ChatMessage;

public interface SendCallback {
    void onSuccess(ChatMessage message);

    void onFailure(ChatMessage message, String reason);
}
