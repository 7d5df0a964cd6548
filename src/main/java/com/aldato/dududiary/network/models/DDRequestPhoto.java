/*
 * Photo reference sent in requests: a remote URL, width and height, and a list of face rectangles.
 */
package com.aldato.dududiary.network.models;

import com.aldato.dududiary.provider.dao.FaceRect;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDRequestPhoto {
    public String remote_url;
    public int width;
    public ArrayList<FaceRect> faces;
    public int height;
}
