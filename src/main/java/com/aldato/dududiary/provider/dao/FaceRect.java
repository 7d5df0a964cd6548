/*
 * Holds one face rectangle's edges. Gson uses the field names as JSON keys, so renaming a field
 * breaks stored face data.
 */
package com.aldato.dududiary.provider.dao;

public class FaceRect {
    public int top;
    public int bottom;
    public int left;
    public int right;
}
