/*
 * Parceler-marked holder of a student list; the list itself may be null.
 */
package com.aldato.dududiary.models;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDStudentsWithSameName {
    public ArrayList<DDStudentWithSameName> students;


}
