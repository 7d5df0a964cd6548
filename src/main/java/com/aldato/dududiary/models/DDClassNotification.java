/*
 * Serializable model of a school notification. It holds the category, read state, unread and
 * visible counts, title, content, author, creation time and grade id, plus an action type with its
 * content and attached photos. TargetUser describes one unread recipient by name, phone and small
 * avatar URL.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 校内通知
 */
public class DDClassNotification implements Serializable {

    public static final String ACTION_TYPE_CLASS_NOTIFICATION = "DuduNotificationActions::ViewClassNotification";

    public static final String ACTION_TYPE_WEBPAGE = "DuduNotificationActions::ViewWebPage";

    // 分类
    public String typeName;
    public String type;

    // 阅读状态
    public boolean isRead;

    public int unreadCount;
    public int visibleCount;
    public int remoteId;

    public String title;
    public String content;
    public ArrayList<TargetUser> unread;
    public DDUser author;
    public Date createdAt;
    public int gradeId;

    // Action
    public String actionType;
    public String actionContent; // 显示的动作

    // 配图
    public DDPhoto photo;
    public ArrayList<DDPhoto> photos;

    public static class TargetUser implements Serializable {
        public String fullName;
        public String mobilePhone;
        public String avatarUrlSmall;
    }

    public boolean allReceived() {
        // Reads only unreadCount. The unread list is not consulted, so an empty list with a
        // non-zero count still reports false.
        return unreadCount == 0;
    }
}
