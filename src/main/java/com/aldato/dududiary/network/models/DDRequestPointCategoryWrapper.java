/*
 * Request body that nests a single point category under point_category.
 */
package com.aldato.dududiary.network.models;

import org.parceler.Parcel;

@Parcel
public class DDRequestPointCategoryWrapper {
    public DDRequestPointCategory point_category;
}
