/*
 * Holds a list of students, marked for Parceler to carry through Android parcels.
 */
package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDStudent;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class DDStudents {
    public List<DDStudent> students;
}
