/*
 * Serializable comment with its id, text, author, the user replied to, and creation time.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.Date;

/**
 * 评论
 */
public class DDComment implements Serializable {
    public int remoteId;
    public String text;
    public DDUser author;

    public DDUser replyToUser;
    public Date createdAt;
}
