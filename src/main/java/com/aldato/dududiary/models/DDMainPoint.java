/*
 * Serializable group of points under one main category, with a count, sign, color and name. Both
 * lists start empty rather than null, so callers can add to them right away.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDMainPoint implements Serializable {
    public DDPointMainCategory mMainCategory;
    public int count;
    public boolean isPositive;
    public int color;
    public ArrayList<DDPointCategory> pointCategories = new ArrayList<>();
    public ArrayList<DDPointRecord> pointRecords = new ArrayList<>();
    public String name;
}
