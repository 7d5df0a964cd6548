/*
 * Lets a DDPostMeta travel through an Android Parcel. writeToParcel flattens its five fields, and
 * CREATOR calls the Parcel constructor, which rebuilds a new DDPostMeta from them. getParcel
 * returns the wrapped object, as Parceler's ParcelWrapper requires.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DDPostMeta$$Parcelable implements Parcelable, ParcelWrapper<DDPostMeta> {

    private DDPostMeta postMeta;

    /**
     * The meta passed in must not be null, because writeToParcel reads its fields directly.
     */
    public DDPostMeta$$Parcelable(DDPostMeta meta) {
        postMeta = meta;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here (int, string, string, int, string) must match the read order in the
        // Parcel constructor. Reordering either side would shift every later value into the wrong
        // field.
        parcel.writeInt(postMeta.evaluationId);
        parcel.writeString(postMeta.evaluationType);
        parcel.writeString(postMeta.url);
        parcel.writeInt(postMeta.taskId);
        parcel.writeString(postMeta.generalMonthlyNoteDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DDPostMeta getParcel() {
        return postMeta;
    }

    public static final Parcelable.Creator<DDPostMeta$$Parcelable> CREATOR = new Parcelable.Creator<DDPostMeta$$Parcelable>() {
        @Override
        public DDPostMeta$$Parcelable createFromParcel(Parcel parcel) {
            return new DDPostMeta$$Parcelable(parcel);
        }

        @Override
        public DDPostMeta$$Parcelable[] newArray(int size) {
            return new DDPostMeta$$Parcelable[size];
        }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them. The receiver gets its own new
     * instance.
     */
    public DDPostMeta$$Parcelable(Parcel parcel) {
        postMeta = new DDPostMeta();
        postMeta.evaluationId = parcel.readInt();
        postMeta.evaluationType = parcel.readString();
        postMeta.url = parcel.readString();
        postMeta.taskId = parcel.readInt();
        postMeta.generalMonthlyNoteDate = parcel.readString();
    }
}
