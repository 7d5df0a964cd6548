// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): a text the user
// sends.
package com.belralio.mechatlibrary.model;

public class TextMessage extends ChatMessage {

    public TextMessage(String text) {
        itemType = 0;
        contentType = 0;
        content = text;
        setStatus("sending");
    }
}
