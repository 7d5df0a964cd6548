/*
 * Parceler-annotated model holding the list of main point categories.
 */
package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDPointMainCategory;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDPointCategories {

  public ArrayList<DDPointMainCategory> pointMainCategories;
}
