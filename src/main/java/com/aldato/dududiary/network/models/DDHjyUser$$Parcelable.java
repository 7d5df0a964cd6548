/*
 * Moves a DDHjyUser into and out of a Parcel as three strings in the order usertype, username,
 * realname. writeHjyUser writes them, and the Parcel constructor reads them back in that same
 * order. All three are strings, so swapping any two reads would raise no error and would simply
 * put values in the wrong fields.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DDHjyUser$$Parcelable
    implements Parcelable, ParcelWrapper<DDHjyUser>
{


    /**
     * CREATOR's rebuild path. The read order must stay identical to writeHjyUser.
     */
    public DDHjyUser$$Parcelable(Parcel parcel) {
        DDHjyUser workingCopy = new DDHjyUser();
        wrapped = workingCopy;
        workingCopy.usertype = parcel.readString();
        workingCopy.username = parcel.readString();
        workingCopy.realname = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeHjyUser(wrapped, parcel, flags);
    }

    /**
     * The field order differs from the declaration order in DDHjyUser. Only this order and the
     * read order need to match.
     */
    private void writeHjyUser(DDHjyUser user, Parcel parcel, int flags) {
        parcel.writeString(user.usertype);
        parcel.writeString(user.username);
        parcel.writeString(user.realname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wraps the given user by reference and does not copy it.
     */
    public DDHjyUser$$Parcelable(DDHjyUser user) {
        wrapped = user;
    }

    @Override
    public DDHjyUser getParcel() {
        return wrapped;
    }

    public static final DDHjyUser$$Parcelable.HjyUserParcelableCreator CREATOR = new DDHjyUser$$Parcelable.HjyUserParcelableCreator();
    private DDHjyUser wrapped;

    private static final class HjyUserParcelableCreator
        implements Parcelable.Creator<DDHjyUser$$Parcelable>
    {


        @Override
        public DDHjyUser$$Parcelable[] newArray(int size) {
            return new DDHjyUser$$Parcelable[size];
        }

        @Override
        public DDHjyUser$$Parcelable createFromParcel(Parcel parcel) {
            return new DDHjyUser$$Parcelable(parcel);
        }

    }

}
