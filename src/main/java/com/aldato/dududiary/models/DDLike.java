/*
 * Serializable like: its remote id, the author who gave it, and when.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.Date;

public class DDLike implements Serializable {
    public int remoteId;
    public DDUser author;
    public Date createdAt;
}
