/*
 * Holds a remote photo's URL together with its height and width.
 */
package com.aldato.dududiary.models;

public class DDArtWorkPhoto {
    public int height;
    public int width;
    public String remoteUrl;
}
