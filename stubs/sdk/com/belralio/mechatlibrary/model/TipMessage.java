// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): a grey tip line
// in the conversation.
package com.belralio.mechatlibrary.model;

public class TipMessage extends ChatMessage {

    public TipMessage(String tip) {
        itemType = 2;
        content = tip;
    }

    public String getTip() {
        return content;
    }
}
