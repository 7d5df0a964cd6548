/*
 * Serializable mention that points to a target by type, id and full name.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDMention implements Serializable {
    public int remoteId;
    public String targetType;
    public int targetId;
    public String targetFullName;
}
