/*
 * Serializable app-wide notification with a title, content, optional photo, priority, creation
 * time, and an action type with its content.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.Date;

public class DDGlobalNotification implements Serializable {
    public int remoteId;
    public String title;
    public String content;
    public DDPhoto photo;
    public int priority;
    public Date createdAt;
    public String actionContent;
    public String actionType;
}
