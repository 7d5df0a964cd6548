/*
 * Moves a DDError into and out of a Parcel as an int code followed by a string message. writeError
 * writes the two fields, and the Parcel constructor reads them back in the same order. CREATOR is
 * the entry point Android uses to rebuild.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DDError$$Parcelable
    implements Parcelable, ParcelWrapper<DDError>
{


    /**
     * Reads code before message, which mirrors writeError. Swapping the order would mismatch the
     * types.
     */
    public DDError$$Parcelable(Parcel parcel) {
        DDError workingCopy = new DDError();
        wrapped = workingCopy;
        workingCopy.code = parcel.readInt();
        workingCopy.message = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeError(wrapped, parcel, flags);
    }

    /**
     * Both fields are written unconditionally. A null message goes through writeString.
     */
    private void writeError(DDError error, Parcel parcel, int flags) {
        parcel.writeInt(error.code);
        parcel.writeString(error.message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DDError getParcel() {
        return wrapped;
    }

    /**
     * Wraps the given error by reference, so the same object comes back from getParcel.
     */
    public DDError$$Parcelable(DDError error) {
        wrapped = error;
    }

    public static final DDError$$Parcelable.ErrorParcelableCreator CREATOR = new DDError$$Parcelable.ErrorParcelableCreator();
    private DDError wrapped;

    private static final class ErrorParcelableCreator
        implements Parcelable.Creator<DDError$$Parcelable>
    {


        @Override
        public DDError$$Parcelable[] newArray(int size) {
            return new DDError$$Parcelable[size];
        }

        @Override
        public DDError$$Parcelable createFromParcel(Parcel parcel) {
            return new DDError$$Parcelable(parcel);
        }

    }

}
