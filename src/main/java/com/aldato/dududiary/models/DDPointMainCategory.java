/*
 * Groups point categories under one heading with its own icon, id and subject.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDPointMainCategory implements Serializable {
    public ArrayList<DDPointCategory> pointCategories;
    public String iconUrl;
    public int remoteId;
    public String subject;
}
