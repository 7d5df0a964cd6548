/*
 * Holds a list of parent users so its wrapper can pass it through an Android Parcel.
 */
package com.aldato.dududiary.models;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDParents {
    public ArrayList<DDUser> parents;
}
