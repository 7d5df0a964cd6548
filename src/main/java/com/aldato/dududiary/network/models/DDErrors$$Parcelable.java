/*
 * Moves a DDErrors, which is a list of DDError, into and out of a Parcel. writeErrors writes a
 * count, or -1 for a null list, then a 1 or -1 presence flag before each error, and writeError
 * supplies each error's code and message. The Parcel constructor reverses this through readErrors
 * and readError in the same order. A null list and a null element both survive the round trip.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class DDErrors$$Parcelable
    implements Parcelable, ParcelWrapper<DDErrors>
{


    /**
     * CREATOR uses this constructor. It builds a fresh DDErrors and fills its list from the
     * parcel.
     */
    public DDErrors$$Parcelable(Parcel parcel) {
        DDErrors workingCopy = new DDErrors();
        wrapped = workingCopy;
        readErrors(workingCopy, parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeErrors(wrapped, parcel, flags);
    }

    /**
     * For example, errors [e1, null] are written as 2, 1, e1.code, e1.message, -1.
     */
    private void writeErrors(DDErrors errors, Parcel parcel, int flags) {
        if (errors.errors == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(errors.errors.size());
            for (DDError error : errors.errors) {
                if (error == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeError(error, parcel, flags);
                }
            }
        }
    }

    /**
     * Same int-then-string layout as writeError in DDError$$Parcelable.
     */
    private void writeError(DDError error, Parcel parcel, int flags) {
        parcel.writeInt(error.code);
        parcel.writeString(error.message);
    }

    @Override
    public DDErrors getParcel() {
        return wrapped;
    }

    public static final DDErrors$$Parcelable.ErrorsParcelableCreator CREATOR = new DDErrors$$Parcelable.ErrorsParcelableCreator();
    private DDErrors wrapped;

    /**
     * A negative count restores a null list, and 0 gives an empty one.
     */
    private void readErrors(DDErrors instance, Parcel parcel) {
        ArrayList<DDError> list;
        int count = parcel.readInt();
        if (count < 0) {
            list = null;
        } else {
            list = new ArrayList<DDError>();
            for (int i = 0; i < count; i++) {
                // A -1 flag adds null. Any other value means a code and message follow.
                list.add(parcel.readInt() == -1 ? null : readError(parcel));
            }
        }
        instance.errors = list;
    }

    public DDErrors$$Parcelable(DDErrors errors) {
        wrapped = errors;
    }

    /**
     * Reads code, then message, matching writeError.
     */
    private DDError readError(Parcel parcel) {
        DDError workingCopy = new DDError();
        workingCopy.code = parcel.readInt();
        workingCopy.message = parcel.readString();
        return workingCopy;
    }

    private static final class ErrorsParcelableCreator
        implements Parcelable.Creator<DDErrors$$Parcelable>
    {


        @Override
        public DDErrors$$Parcelable[] newArray(int size) {
            return new DDErrors$$Parcelable[size];
        }

        @Override
        public DDErrors$$Parcelable createFromParcel(Parcel parcel) {
            return new DDErrors$$Parcelable(parcel);
        }

    }

}
