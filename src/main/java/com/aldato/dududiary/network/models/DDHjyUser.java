/*
 * Holds three user strings that DDHjyUser$$Parcelable moves through a Parcel.
 */
package com.aldato.dududiary.network.models;

import org.parceler.Parcel;

@Parcel
public class DDHjyUser {
    public String realname;
    public String username;
    public String usertype;
}
