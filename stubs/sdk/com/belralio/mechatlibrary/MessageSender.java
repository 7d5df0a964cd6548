// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): sends the user's
// messages. There is no chat server: a message is logged, given an id and reported as sent on
// the main thread; nothing answers it.
package com.belralio.mechatlibrary;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belralio.mechatlibrary.callback.ResendCallback;
import com.belralio.mechatlibrary.callback.SendCallback;
import com.belralio.mechatlibrary.model.ChatMessage;

import java.util.UUID;

public class MessageSender {

    private static final MessageSender instance = new MessageSender();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MessageSender() {
    }

    public static MessageSender getInstance() {
        return instance;
    }

    public void send(final ChatMessage message, final SendCallback callback) {
        deliver(message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(message);
            }
        });
    }

    public void resend(final ChatMessage message, final ResendCallback callback) {
        deliver(message);
        message.setStatus("arrived");
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(message);
            }
        });
    }

    private void deliver(ChatMessage message) {
        if (message.getId() == null) {
            message.setId(UUID.randomUUID().toString());
        }
        Log.i("MessageSender", "sent " + message.getId() + ": " + message.getContent());
    }
}
