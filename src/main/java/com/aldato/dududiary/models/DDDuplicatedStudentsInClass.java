/*
 * Holds one list of students; the @Parcel annotation lets Parceler wrap it for Parcel transport.
 */
package com.aldato.dududiary.models;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDDuplicatedStudentsInClass {
    public ArrayList<DDStudent> duplicatedStudents;
}
