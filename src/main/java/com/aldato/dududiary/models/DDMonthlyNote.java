/*
 * Bundles a student, a note content and two counts, marked for Parceler by @Parcel.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class DDMonthlyNote implements Serializable {

    public int draftCount;
    public DDStudent student;
    public DDNoteContent monthlyNote;
    public int publishedCount;

}
