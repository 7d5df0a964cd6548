/*
 * Plain serializable record of a student's work collection, holding its server id, author, photos,
 * texts, date and role as public fields with no logic.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDWorkCollection implements Serializable {
    public int remoteId;
    public DDStudent student;
    public DDUser author;
    public ArrayList<DDPhoto> photos;
    public String title;
    public String comment;
    public String background;
    public String recordDate;
    public String asRole;
}
