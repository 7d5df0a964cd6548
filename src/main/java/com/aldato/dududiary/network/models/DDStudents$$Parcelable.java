/*
 * Turns a DDStudents object, its list of DDStudent records and each student's nested DDClassRecord
 * entries into an Android Parcel, and builds them back from one. The Parcel constructor and
 * writeToParcel walk the same fields in the same order, and each hands off to a paired read/write
 * helper for students and for class records. The two sides must stay in lockstep because a parcel
 * carries no field names. Strings and ints are written directly, booleans as 1 or 0, and users,
 * avatars and dates through Java serialization.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDDuduAvatar;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

// A list size or element marker of -1 in the parcel stands for null.
public class DDStudents$$Parcelable
    implements Parcelable, ParcelWrapper<DDStudents>
{

    /**
     * Only the students list of this object travels through the parcel; getParcel and
     * writeToParcel both work on this same reference.
     */
    private DDStudents wrapped;
    /**
     * Android finds this public static field by name when it recreates the wrapper from a parcel.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    /**
     * Reads back what writeToParcel wrote: a count, then a marker and the student fields for each
     * element. For a list [s, null] the parcel holds 2, 1, s's fields, -1. The loop reads 1 and
     * builds s, then reads -1 and stores null. A count of -1 leaves students null rather than
     * empty.
     */
    public DDStudents$$Parcelable(Parcel parcel)
    {
        wrapped = new DDStudents();
        ArrayList<DDStudent> arraylist = null;
        int i = parcel.readInt();
        if(i >= 0)
        {
            arraylist = new ArrayList<>();
            // Any marker other than -1 counts as present, so the student's fields must follow it
            // directly.
            for(int j = 0; j < i; j++)
                arraylist.add(parcel.readInt() != -1 ? readDDStudent(parcel) : null);

        }
        wrapped.students = arraylist;
    }

    /**
     * The object is stored as given, so changes made to it before writeToParcel runs show up in
     * the parcel.
     */
    public DDStudents$$Parcelable(DDStudents ddstudents)
    {
        wrapped = ddstudents;
    }

    @Override
    public int describeContents()
    {
        // Nothing here writes file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public DDStudents getParcel()
    {
        return wrapped;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A null list is written as -1 alone, which the reader turns back into null; an empty list
        // writes 0 and reads back as an empty list.
        if(wrapped.students == null)
        {
            parcel.writeInt(-1);
            return;
        }
        // The size goes first so the reader knows how many marker-plus-record pairs follow.
        parcel.writeInt(wrapped.students.size());
        for(DDStudent ddstudent : wrapped.students)
        {
            if(ddstudent == null)
            {
                parcel.writeInt(-1);
                continue;
            }
            // The 1 marks a present element; the reader only tests for -1, so any non-negative
            // marker would also work.
            parcel.writeInt(1);
            writeDDStudent(ddstudent, parcel, i);
        }

    }

    /**
     * Must read fields in exactly the order writeDDStudent writes them. Swapping two lines on
     * either side shifts every later read, so for example a string slot would be read as an int.
     * Only the classes list has per-element markers; parents carry none.
     */
    private DDStudent readDDStudent(Parcel parcel)
    {
        DDStudent ddstudent = new DDStudent();
        ddstudent.lastName = parcel.readString();
        ddstudent.gender = parcel.readString();
        ddstudent.studentCode = parcel.readString();
        ddstudent.mainParentId = parcel.readInt();
        // Uses the same scheme as the outer list: a count of -1 means null, and each class record
        // has its own presence marker.
        int classCount = parcel.readInt();
        ArrayList<DDClassRecord> classes = null;
        if(classCount >= 0)
        {
            classes = new ArrayList<>();
            for(int i = 0; i < classCount; i++)
                classes.add(parcel.readInt() == -1 ? null : readDDClassRecord(parcel));
        }
        ddstudent.classes = classes;
        ddstudent.relationCode = parcel.readString();
        ddstudent.avatarUrlMedium = parcel.readString();
        ddstudent.workCollectionCount = parcel.readInt();
        ddstudent.recentNegPointsByParent = parcel.readInt();
        ddstudent.relation = parcel.readString();
        // The cast assumes the writer put a DDUser in this slot; users, avatars and dates all
        // travel as serialized objects.
        ddstudent.mainParent = (DDUser)parcel.readSerializable();
        ddstudent.recentNegPointsByTeacher = parcel.readInt();
        ddstudent.classId = parcel.readInt();
        // Booleans were written as 1 or 0, so any other value reads as false.
        ddstudent.isMyChild = parcel.readInt() == 1;
        ddstudent.avatarUrlSmall = parcel.readString();
        ddstudent.avatarFilePath = parcel.readString();
        ddstudent.nickname = parcel.readString();
        ddstudent.recentPointsByParent = parcel.readInt();
        ddstudent.pinyinAbbr = parcel.readString();
        ddstudent.duduAvatarUrlMedium = parcel.readString();
        ddstudent.recentPointsByTeacher = parcel.readInt();
        ddstudent.duduAvatar = (DDDuduAvatar)parcel.readSerializable();
        ddstudent.fullName = parcel.readString();
        ddstudent.duduAvatarUrlAnim = parcel.readString();
        ddstudent.dateOfBirth = parcel.readString();
        ddstudent.recentPosPointsByTeacher = parcel.readInt();
        ddstudent.firstName = parcel.readString();
        ddstudent.healthRecordCount = parcel.readInt();
        // The single class record uses the same marker as list elements: -1 for null, otherwise
        // its fields follow.
        ddstudent.classRecord = parcel.readInt() != -1 ? readDDClassRecord(parcel) : null;
        ddstudent.recentPosPointsByParent = parcel.readInt();
        ddstudent.duduAvatarUrlSmall = parcel.readString();
        // Parents have only a size prefix, and each element is read as one serialized value.
        int parentCount = parcel.readInt();
        ArrayList<DDUser> parents = null;
        if(parentCount >= 0)
        {
            parents = new ArrayList<>();
            for(int i = 0; i < parentCount; i++)
                parents.add((DDUser)parcel.readSerializable());
        }
        ddstudent.parents = parents;
        ddstudent.createdAt = (Date)parcel.readSerializable();
        ddstudent.remoteId = parcel.readInt();
        ddstudent.updatedAt = (Date)parcel.readSerializable();
        ddstudent.mId = parcel.readLong();
        return ddstudent;
    }

    /**
     * Mirrors writeDDClassRecord field for field. A classAdmins count of -1 gives null; any other
     * count reads that many serialized users with no per-element markers.
     */
    private DDClassRecord readDDClassRecord(Parcel parcel)
    {
        DDClassRecord ddclassrecord = new DDClassRecord();
        ddclassrecord.classCode = parcel.readString();
        ddclassrecord.startYear = parcel.readInt();
        ddclassrecord.createdYear = parcel.readInt();
        ddclassrecord.isDemo = parcel.readInt() == 1;
        ddclassrecord.endYear = parcel.readInt();
        ddclassrecord.archived = parcel.readInt() == 1;
        ddclassrecord.studentsCount = parcel.readInt();
        int adminCount = parcel.readInt();
        ArrayList<DDUser> arraylist = null;
        if(adminCount >= 0)
        {
            arraylist = new ArrayList<>();
            for(int i = 0; i < adminCount; i++)
                arraylist.add((DDUser)parcel.readSerializable());
        }
        ddclassrecord.classAdmins = arraylist;
        ddclassrecord.adminNames = parcel.readString();
        ddclassrecord.schoolId = parcel.readInt();
        ddclassrecord.grade = parcel.readInt();
        ddclassrecord.name = parcel.readString();
        ddclassrecord.schoolName = parcel.readString();
        ddclassrecord.createdAt = (Date)parcel.readSerializable();
        ddclassrecord.remoteId = parcel.readInt();
        ddclassrecord.updatedAt = (Date)parcel.readSerializable();
        ddclassrecord.mId = parcel.readLong();
        return ddclassrecord;
    }

    /**
     * Writes the student's fields in the order readDDStudent expects. Nested lists get a size
     * prefix with -1 for null, and the classes list also writes a 1 or -1 marker before each
     * element.
     */
    private void writeDDStudent(DDStudent ddstudent, Parcel parcel, int i)
    {
        parcel.writeString(ddstudent.lastName);
        parcel.writeString(ddstudent.gender);
        parcel.writeString(ddstudent.studentCode);
        parcel.writeInt(ddstudent.mainParentId);
        if(ddstudent.classes == null)
        {
            parcel.writeInt(-1);
        }
        else
        {
            parcel.writeInt(ddstudent.classes.size());
            for(DDClassRecord ddclassrecord : ddstudent.classes)
            {
                if(ddclassrecord == null)
                    parcel.writeInt(-1);
                else
                {
                    parcel.writeInt(1);
                    writeDDClassRecord(ddclassrecord, parcel, i);
                }
            }
        }
        parcel.writeString(ddstudent.relationCode);
        parcel.writeString(ddstudent.avatarUrlMedium);
        parcel.writeInt(ddstudent.workCollectionCount);
        parcel.writeInt(ddstudent.recentNegPointsByParent);
        parcel.writeString(ddstudent.relation);
        parcel.writeSerializable(ddstudent.mainParent);
        parcel.writeInt(ddstudent.recentNegPointsByTeacher);
        parcel.writeInt(ddstudent.classId);
        // Written as 1 for true and 0 for false, to match readDDStudent's == 1 test.
        parcel.writeInt(ddstudent.isMyChild ? 1 : 0);
        parcel.writeString(ddstudent.avatarUrlSmall);
        parcel.writeString(ddstudent.avatarFilePath);
        parcel.writeString(ddstudent.nickname);
        parcel.writeInt(ddstudent.recentPointsByParent);
        parcel.writeString(ddstudent.pinyinAbbr);
        parcel.writeString(ddstudent.duduAvatarUrlMedium);
        parcel.writeInt(ddstudent.recentPointsByTeacher);
        parcel.writeSerializable(ddstudent.duduAvatar);
        parcel.writeString(ddstudent.fullName);
        parcel.writeString(ddstudent.duduAvatarUrlAnim);
        parcel.writeString(ddstudent.dateOfBirth);
        parcel.writeInt(ddstudent.recentPosPointsByTeacher);
        parcel.writeString(ddstudent.firstName);
        parcel.writeInt(ddstudent.healthRecordCount);
        // A missing class record writes only -1, so the reader skips readDDClassRecord for it.
        if(ddstudent.classRecord == null)
        {
            parcel.writeInt(-1);
        }
        else
        {
            parcel.writeInt(1);
            writeDDClassRecord(ddstudent.classRecord, parcel, i);
        }
        parcel.writeInt(ddstudent.recentPosPointsByParent);
        parcel.writeString(ddstudent.duduAvatarUrlSmall);
        if(ddstudent.parents == null)
        {
            parcel.writeInt(-1);
        }
        else
        {
            // Each parent, null or not, goes straight to writeSerializable with no presence
            // marker.
            parcel.writeInt(ddstudent.parents.size());
            for(DDUser dduser : ddstudent.parents)
                parcel.writeSerializable(dduser);
        }
        // Dates are serialized objects rather than longs, which keeps null dates readable.
        parcel.writeSerializable(ddstudent.createdAt);
        parcel.writeInt(ddstudent.remoteId);
        parcel.writeSerializable(ddstudent.updatedAt);
        parcel.writeLong(ddstudent.mId);
    }

    /**
     * Writes class record fields in the order readDDClassRecord reads them, with booleans stored
     * as 1 or 0.
     */
    private void writeDDClassRecord(DDClassRecord ddclassrecord, Parcel parcel, int i)
    {
        parcel.writeString(ddclassrecord.classCode);
        parcel.writeInt(ddclassrecord.startYear);
        parcel.writeInt(ddclassrecord.createdYear);
        parcel.writeInt(ddclassrecord.isDemo ? 1 : 0);
        parcel.writeInt(ddclassrecord.endYear);
        // The archived flag becomes 1 or 0, like isDemo above.
        int j;
        if(ddclassrecord.archived)
            j = 1;
        else
            j = 0;
        parcel.writeInt(j);
        parcel.writeInt(ddclassrecord.studentsCount);
        if(ddclassrecord.classAdmins == null)
        {
            parcel.writeInt(-1);
        }
        else
        {
            parcel.writeInt(ddclassrecord.classAdmins.size());
            for(DDUser dduser : ddclassrecord.classAdmins)
                parcel.writeSerializable(dduser);
        }
        parcel.writeString(ddclassrecord.adminNames);
        parcel.writeInt(ddclassrecord.schoolId);
        parcel.writeInt(ddclassrecord.grade);
        parcel.writeString(ddclassrecord.name);
        parcel.writeString(ddclassrecord.schoolName);
        parcel.writeSerializable(ddclassrecord.createdAt);
        parcel.writeInt(ddclassrecord.remoteId);
        parcel.writeSerializable(ddclassrecord.updatedAt);
        parcel.writeLong(ddclassrecord.mId);
    }

    /**
     * Connects Android's unparcelling to the Parcel constructor; newArray supplies the typed array
     * Android asks for when unparcelling arrays of this type.
     */
    private static final class ParcelableCreator
        implements Parcelable.Creator<DDStudents$$Parcelable>
    {

        @Override
        public DDStudents$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DDStudents$$Parcelable(parcel);
        }

        @Override
        public DDStudents$$Parcelable[] newArray(int i)
        {
            return new DDStudents$$Parcelable[i];
        }

    }

}
