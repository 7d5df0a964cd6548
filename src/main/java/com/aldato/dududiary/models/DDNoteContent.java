/*
 * A plain note record: student and teacher ids, an optional photo, text, a title and a published
 * flag. It travels through Parcels via its wrapper.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class DDNoteContent implements Serializable {

    public int studentId;
    public String date;
    public int teacherId;
    public DDPhoto photo;
    public String text;
    public boolean published;
    public String title;
    public int parentId;
    public int remoteId;

}
