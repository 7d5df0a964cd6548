// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): a voice message
// (none is made here: the stand-in sends text only). Duration in seconds, -1 unknown.
package com.belralio.mechatlibrary.model;

public class VoiceMessage extends ChatMessage {

    private int duration = -1;
    private String localPath;
    private String url;

    {
        contentType = 2;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }
}
