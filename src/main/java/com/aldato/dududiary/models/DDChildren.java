/*
 * Serializable holder for a child's full name, relation and remote id.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDChildren implements Serializable {
    public String relation;
    public String fullName;
    public int remoteId;
}
