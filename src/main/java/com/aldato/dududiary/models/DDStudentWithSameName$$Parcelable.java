/*
 * Wraps a DDStudentWithSameName so it can travel through an Android Parcel. writeToParcel writes
 * the five fields in a fixed order, and the Parcel constructor reads them back in that same order
 * into a new object. Android rebuilds the wrapper through the static CREATOR, and getParcel hands
 * back the wrapped object.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DDStudentWithSameName$$Parcelable
    implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDStudentWithSameName>
{
    private com.aldato.dududiary.models.DDStudentWithSameName studentWithSameName;
    /**
     * Android looks up this static field by the name CREATOR when it un-parcels the wrapper, so
     * the field name cannot change.
     */
    public static final com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable.DDStudentWithSameNameCreator CREATOR = new com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable.DDStudentWithSameNameCreator();

    public DDStudentWithSameName$$Parcelable(com.aldato.dududiary.models.DDStudentWithSameName wrapped) {
        studentWithSameName = wrapped;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The write order is int, then mobilePhone, avatarUrlSmall, fullName and
        // childAvatarUrlSmall. The Parcel constructor must read in exactly this order, or every
        // later value lands in the wrong field.
        out.writeInt(studentWithSameName.studentId);
        out.writeString(studentWithSameName.mobilePhone);
        out.writeString(studentWithSameName.avatarUrlSmall);
        out.writeString(studentWithSameName.fullName);
        out.writeString(studentWithSameName.childAvatarUrlSmall);
    }

    public int describeContents() {
        // Returns 0 because the written data holds no special objects such as file descriptors.
        return 0;
    }

    public com.aldato.dududiary.models.DDStudentWithSameName getParcel() {
        return studentWithSameName;
    }

    private static final class DDStudentWithSameNameCreator
        implements Parcelable.Creator<com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable>
    {


        public com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable createFromParcel(Parcel parcel) {
            return new com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable(parcel);
        }

        public com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable[] newArray(int size) {
            return new com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable[size];
        }
    }

    /**
     * Always creates a fresh DDStudentWithSameName and fills it in the order writeToParcel wrote
     * it.
     */
    public DDStudentWithSameName$$Parcelable(Parcel parcel) {
        com.aldato.dududiary.models.DDStudentWithSameName student = new com.aldato.dududiary.models.DDStudentWithSameName();
        studentWithSameName = student;
        studentWithSameName.studentId = parcel.readInt();
        studentWithSameName.mobilePhone = parcel.readString();
        studentWithSameName.avatarUrlSmall = parcel.readString();
        studentWithSameName.fullName = parcel.readString();
        studentWithSameName.childAvatarUrlSmall = parcel.readString();
    }

}
