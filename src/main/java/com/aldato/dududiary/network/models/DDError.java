/*
 * Holds an error code and message, which DDError$$Parcelable moves through a Parcel.
 */
package com.aldato.dududiary.network.models;

import org.parceler.Parcel;

@Parcel
public class DDError {
    public int code;
    public String message;
}
