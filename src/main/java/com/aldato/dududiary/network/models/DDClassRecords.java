/*
 * Holds the class records list that DDClassRecords$$Parcelable moves through a Parcel.
 */
package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDClassRecord;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDClassRecords {
    public ArrayList<DDClassRecord> classes;
}
