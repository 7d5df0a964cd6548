/*
 * Holds the list of errors that DDErrors$$Parcelable moves through a Parcel.
 */
package com.aldato.dududiary.network.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class DDErrors {
    public List<DDError> errors;
}
