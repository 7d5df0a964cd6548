// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): an image message
// (none is made here: the stand-in sends text only).
package com.belralio.mechatlibrary.model;

public class ImageMessage extends ChatMessage {

    private String localPath;
    private String url;

    {
        contentType = 1;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }
}
