/*
 * Links a photo to one student, which may be null, plus a remote id.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class DDPhotoTag implements Serializable {
    public DDStudent student;
    public int remoteId;
}
