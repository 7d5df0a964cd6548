/*
 * Holds the student list that DDChildrens$$Parcelable writes and reads.
 */
package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDStudent;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class DDChildrens {
    public List<DDStudent> children;
}
