/*
 * Plain data holder for one monthly note request; its Parcel wrapper copies every public field in
 * declared order.
 */
package com.aldato.dududiary.network.models;

import org.parceler.Parcel;

@Parcel
public class DDRequestMonthlyNote {
    public int month;
    public int year;
    public DDRequestPhoto photo;
    public String device_type;
    public String text;
    public boolean published;
    public String title;
    public String device_os;
}
