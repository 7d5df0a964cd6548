// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): the conversation
// so far, kept in memory while the app runs.
package com.belralio.mechatlibrary.db;

import com.belralio.mechatlibrary.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {

    private static final MessageStore instance = new MessageStore();
    private final List<ChatMessage> messages = new ArrayList<>();

    private MessageStore() {
    }

    public static MessageStore getInstance() {
        return instance;
    }

    public synchronized void save(ChatMessage message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    /** Messages are kept as objects, so a changed one is already up to date once saved. */
    public synchronized void update(ChatMessage message) {
        save(message);
    }

    public synchronized List<ChatMessage> getMessages() {
        return new ArrayList<>(messages);
    }
}
