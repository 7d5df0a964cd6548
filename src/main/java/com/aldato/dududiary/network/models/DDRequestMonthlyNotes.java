/*
 * Request body for a note aimed at several students. It has the same fields as
 * DDRequestMonthlyNote plus a student id list, whose null entries the Parcel wrapper preserves.
 */
package com.aldato.dududiary.network.models;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDRequestMonthlyNotes {
    public int month;
    public int year;
    public DDRequestPhoto photo;
    public String device_type;
    public String text;
    public boolean published;
    public String title;
    public String device_os;
    public ArrayList<Integer> student_ids;
}
