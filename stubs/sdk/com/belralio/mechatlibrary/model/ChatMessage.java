// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): one row of the
// conversation. Item type: 0 sent, 1 received, 2 tip, 3 notice. Content type: 0 text, 1 image,
// 2 voice, -1 none (tips and notices). Status: "sending", "arrived" or "failure".
package com.belralio.mechatlibrary.model;

public class ChatMessage {

    protected int itemType;
    protected int contentType = -1;
    protected String content;
    private String status;
    private String id;

    public int getItemType() {
        return itemType;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
