// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): a notice that an
// agent took or passed on the conversation (none comes here: no agent is online).
package com.belralio.mechatlibrary.model;

public class NoticeMessage extends ChatMessage {

    private String noticeType;
    private String name;
    private String avatarUrl;
    private String targetAvatarUrl;
    private String description;

    {
        itemType = 3;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTargetAvatarUrl() {
        return targetAvatarUrl;
    }

    public String getDescription() {
        return description;
    }
}
