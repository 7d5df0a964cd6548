/*
 * A notification record whose type and targetType strings are matched exactly against fixed
 * constants by the boolean predicates. Each predicate calls equals on the constant, so a null type
 * or targetType gives false instead of throwing. The cover-image getter passes the stored value
 * through ImageUrls.getFullUrl.
 */
package com.aldato.dududiary.models;

import com.aldato.dududiary.network.ImageUrls;

import java.io.Serializable;
import java.util.Date;

public class DDNotification implements Serializable {

    /**
     * The match is exact and case-sensitive, so any other spelling of a type makes every type
     * predicate return false.
     */
    private static final String NOTIFICATION_TYPE_LIKED = "Notifications::Liked";
    private static final String NOTIFICATION_TYPE_COMMENTED = "Notifications::Commented";

    private static final String NOTIFICATION_TYPE_POS_REC = "Notifications::PositiveRecord";
    private static final String NOTIFICATION_TYPE_NEG_REC = "Notifications::NegativeRecord";

    /**
     * Post is the only target type with its own predicate. Other target types are not told apart
     * here.
     */
    private static final String NOTIFICATION_TARGET_TYPE_POST = "Post";

    public int remoteId;
    public String content;
    public String type;
    public int targetId;
    public String targetType;

    public boolean unread;
    public String actionContent;
    public DDUser[] actors;
    public int postId;
    public String targetContent;
    public String targetCoverImageUrl;

    public Date updatedAt;
    public Date createdAt;

    /**
     * Returns the URL after ImageUrls.getFullUrl, not the raw field.
     */
    public String getTargetCoverImageUrl() {
        return ImageUrls.getFullUrl(this.targetCoverImageUrl);
    }

    public boolean isLikedNotification() {
        return NOTIFICATION_TYPE_LIKED.equals(this.type);
    }

    public boolean isCommentedNotification() {
        return NOTIFICATION_TYPE_COMMENTED.equals(this.type);
    }

    public boolean isPositiveRecordNotification() {
        return NOTIFICATION_TYPE_POS_REC.equals(this.type);
    }

    public boolean isNegativeRecordNotification() {
        return NOTIFICATION_TYPE_NEG_REC.equals(this.type);
    }

    public boolean isTargetTypePost() {
        return NOTIFICATION_TARGET_TYPE_POST.equals(this.targetType);
    }
}
