/*
 * Holds the class notifications list that DDClassNotifications$$Parcelable moves through a Parcel.
 */
package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDClassNotification;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class DDClassNotifications {
    public List<DDClassNotification> duduNotifications;
}
