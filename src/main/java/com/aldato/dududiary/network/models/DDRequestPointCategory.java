/*
 * Point category request holding a subject, a main category id and points, which start at 1.
 */
package com.aldato.dududiary.network.models;

import org.parceler.Parcel;

@Parcel
public class DDRequestPointCategory {
    public String subject;
    public int main_category_id;
    public int points = 1;
}
