/*
 * Moves a DDClassRecords, which is a list of class records, into and out of a Parcel.
 * writeToParcel hands off to writeClassRecords, which writes a count or -1 and then, for each
 * record, a 1 or -1 presence flag followed by the fields from writeClassRecord. The Parcel
 * constructor reverses this through readClasses and readClassRecord. Reads must match writes in
 * both order and type, because the parcel holds only values. Admins and dates are stored through
 * Java serialization.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUser;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

public class DDClassRecords$$Parcelable
    implements Parcelable, ParcelWrapper<DDClassRecords>
{


    /**
     * CREATOR's rebuild path. It fills a new DDClassRecords from the parcel.
     */
    public DDClassRecords$$Parcelable(Parcel parcel) {
        DDClassRecords workingCopy = new DDClassRecords();
        wrapped = workingCopy;
        readClasses(workingCopy, parcel);
    }

    /**
     * Field order must be identical to writeClassRecord. One missing or extra read shifts every
     * value after it.
     */
    private DDClassRecord readClassRecord(Parcel parcel) {
        DDClassRecord workingCopy = new DDClassRecord();
        workingCopy.classCode = parcel.readString();
        workingCopy.startYear = parcel.readInt();
        workingCopy.createdYear = parcel.readInt();
        // Stored as 1 or 0. Only 1 reads as true.
        workingCopy.isDemo = parcel.readInt() == 1;
        workingCopy.endYear = parcel.readInt();
        workingCopy.archived = parcel.readInt() == 1;
        workingCopy.studentsCount = parcel.readInt();
        // A count of -1 means the admin list was null, and 0 gives an empty list.
        int adminCount = parcel.readInt();
        ArrayList<DDUser> admins;
        if (adminCount < 0) {
            admins = null;
        } else {
            admins = new ArrayList<DDUser>();
            for (int i = 0; i < adminCount; i++) {
                admins.add((DDUser) parcel.readSerializable());
            }
        }
        workingCopy.classAdmins = admins;
        workingCopy.adminNames = parcel.readString();
        workingCopy.schoolId = parcel.readInt();
        workingCopy.grade = parcel.readInt();
        workingCopy.name = parcel.readString();
        workingCopy.schoolName = parcel.readString();
        workingCopy.createdAt = (Date) parcel.readSerializable();
        workingCopy.remoteId = parcel.readInt();
        workingCopy.updatedAt = (Date) parcel.readSerializable();
        workingCopy.mId = parcel.readLong();
        return workingCopy;
    }

    /**
     * Writes one non-null record. The caller has already written the presence flag.
     */
    private void writeClassRecord(DDClassRecord record, Parcel parcel, int flags) {
        parcel.writeString(record.classCode);
        parcel.writeInt(record.startYear);
        parcel.writeInt(record.createdYear);
        parcel.writeInt(record.isDemo ? 1 : 0);
        parcel.writeInt(record.endYear);
        parcel.writeInt(record.archived ? 1 : 0);
        parcel.writeInt(record.studentsCount);
        // -1 lets readClassRecord return a null admin list rather than an empty one.
        if (record.classAdmins == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(record.classAdmins.size());
            for (DDUser admin : record.classAdmins) {
                parcel.writeSerializable(admin);
            }
        }
        parcel.writeString(record.adminNames);
        parcel.writeInt(record.schoolId);
        parcel.writeInt(record.grade);
        parcel.writeString(record.name);
        parcel.writeString(record.schoolName);
        parcel.writeSerializable(record.createdAt);
        parcel.writeInt(record.remoteId);
        parcel.writeSerializable(record.updatedAt);
        parcel.writeLong(record.mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Reads from the wrapped object, which either constructor sets.
        writeClassRecords(wrapped, parcel, flags);
    }

    /**
     * For example, a list of [recordA, null] is written as 2, then 1 with recordA's fields, then
     * -1.
     */
    private void writeClassRecords(DDClassRecords records, Parcel parcel, int flags) {
        if (records.classes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(records.classes.size());
            for (DDClassRecord record : records.classes) {
                if (record == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeClassRecord(record, parcel, flags);
                }
            }
        }
    }

    @Override
    public DDClassRecords getParcel() {
        return wrapped;
    }

    /**
     * Android looks up this public static CREATOR field to unparcel the wrapper.
     */
    public static final DDClassRecords$$Parcelable.ClassRecordsParcelableCreator CREATOR = new DDClassRecords$$Parcelable.ClassRecordsParcelableCreator();
    private DDClassRecords wrapped;

    /**
     * Keeps a reference to the given object without copying it.
     */
    public DDClassRecords$$Parcelable(DDClassRecords records) {
        wrapped = records;
    }

    /**
     * Fills DDClassRecords.classes. A negative count leaves it null.
     */
    private void readClasses(DDClassRecords instance, Parcel parcel) {
        ArrayList<DDClassRecord> classes;
        int count = parcel.readInt();
        if (count < 0) {
            classes = null;
        } else {
            classes = new ArrayList<DDClassRecord>();
            for (int i = 0; i < count; i++) {
                // A -1 flag adds a null. Any other flag value means a record's fields follow.
                classes.add(parcel.readInt() == -1 ? null : readClassRecord(parcel));
            }
        }
        instance.classes = classes;
    }

    private static final class ClassRecordsParcelableCreator
        implements Parcelable.Creator<DDClassRecords$$Parcelable>
    {


        @Override
        public DDClassRecords$$Parcelable[] newArray(int size) {
            return new DDClassRecords$$Parcelable[size];
        }

        @Override
        public DDClassRecords$$Parcelable createFromParcel(Parcel parcel) {
            return new DDClassRecords$$Parcelable(parcel);
        }

    }

}
