/*
 * A plain data holder marked @Parcel, so DDPostMeta$$Parcelable can carry its fields.
 */
package com.aldato.dududiary.models;

import org.parceler.Parcel;

@Parcel
public class DDPostMeta {
    public int evaluationId;
    public String evaluationType;
    public String url;
    public int taskId;

    public String generalMonthlyNoteDate;

    /**
     * The Parcel constructor needs this no-argument form.
     */
    public DDPostMeta() {
    }
}
