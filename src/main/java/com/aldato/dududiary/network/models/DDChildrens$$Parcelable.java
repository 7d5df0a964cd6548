/*
 * Moves a DDChildrens, which is a list of students, into and out of an Android Parcel one field at
 * a time. writeToParcel writes the list, then writeStudent writes each student, and writeStudent
 * calls writeClassRecord for nested class records. The Parcel constructor reverses this through
 * readChildren, readStudent and readClassRecord. A Parcel stores no field names, so every read
 * must happen in the same order and with the same type as its matching write. Users, avatars and
 * dates are not written field by field; they go through Java serialization.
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

/**
 * Both constructors set wrapped. getParcel returns it, and writeToParcel reads from it.
 */
public class DDChildrens$$Parcelable
    implements Parcelable, ParcelWrapper<DDChildrens>
{


    /**
     * CREATOR calls this constructor to rebuild an instance. It makes an empty DDChildrens and
     * fills it from the parcel.
     */
    public DDChildrens$$Parcelable(Parcel parcel) {
        DDChildrens workingCopy = new DDChildrens();
        wrapped = workingCopy;
        readChildren(workingCopy, parcel);
    }

    /**
     * Reads one student in the same field order that writeStudent uses. A field added to one
     * method must be added at the same position in the other, or every later read will come back
     * shifted.
     */
    private DDStudent readStudent(Parcel parcel) {
        DDStudent ddStudent = new DDStudent();
        ddStudent.lastName = parcel.readString();
        ddStudent.gender = parcel.readString();
        ddStudent.studentCode = parcel.readString();
        ddStudent.mainParentId = parcel.readInt();
        ArrayList<DDClassRecord> classes;
        // A count of -1 means the list was null, and 0 means it was empty. For example, a written
        // list of [record, null] arrives as 2, then 1 with the record's fields, then -1, and reads
        // back as a two-item list whose second item is null.
        int classCount = parcel.readInt();
        if (classCount < 0) {
            classes = null;
        } else {
            classes = new ArrayList<DDClassRecord>();
            for (int i = 0; i < classCount; i++) {
                // Each element has a presence flag before it. -1 marks a null, and any other value
                // means the record's fields follow.
                classes.add(parcel.readInt() == -1
                        ? null
                        : readClassRecord(parcel));
            }
        }
        ddStudent.classes = classes;
        ddStudent.relationCode = parcel.readString();
        ddStudent.avatarUrlMedium = parcel.readString();
        ddStudent.workCollectionCount = parcel.readInt();
        ddStudent.recentNegPointsByParent = parcel.readInt();
        ddStudent.relation = parcel.readString();
        // The cast only works if the object written in this slot was a DDUser.
        ddStudent.mainParent = (DDUser) parcel.readSerializable();
        ddStudent.recentNegPointsByTeacher = parcel.readInt();
        ddStudent.classId = parcel.readInt();
        // Booleans are stored as ints. Only 1 reads as true, so 0 and any other value read as
        // false.
        ddStudent.isMyChild = parcel.readInt() == 1;
        ddStudent.avatarUrlSmall = parcel.readString();
        ddStudent.avatarFilePath = parcel.readString();
        ddStudent.nickname = parcel.readString();
        ddStudent.recentPointsByParent = parcel.readInt();
        ddStudent.pinyinAbbr = parcel.readString();
        ddStudent.duduAvatarUrlMedium = parcel.readString();
        ddStudent.recentPointsByTeacher = parcel.readInt();
        ddStudent.duduAvatar = (DDDuduAvatar) parcel.readSerializable();
        ddStudent.fullName = parcel.readString();
        ddStudent.duduAvatarUrlAnim = parcel.readString();
        ddStudent.dateOfBirth = parcel.readString();
        ddStudent.recentPosPointsByTeacher = parcel.readInt();
        ddStudent.firstName = parcel.readString();
        ddStudent.healthRecordCount = parcel.readInt();
        // A single nested record uses the same presence flag as list elements: -1 means null.
        ddStudent.classRecord = parcel.readInt() == -1
            ? null
            : readClassRecord(parcel);
        ddStudent.recentPosPointsByParent = parcel.readInt();
        ddStudent.duduAvatarUrlSmall = parcel.readString();
        ArrayList<DDUser> parents;
        int parentCount = parcel.readInt();
        if (parentCount < 0) {
            parents = null;
        } else {
            parents = new ArrayList<DDUser>();
            for (int i = 0; i < parentCount; i++) {
                // Parents have no presence flag of their own. Each element, including a null, is
                // handled whole by readSerializable.
                parents.add((DDUser) parcel.readSerializable());
            }
        }
        ddStudent.parents = parents;
        ddStudent.createdAt = (Date) parcel.readSerializable();
        ddStudent.remoteId = parcel.readInt();
        ddStudent.updatedAt = (Date) parcel.readSerializable();
        ddStudent.mId = parcel.readLong();
        return ddStudent;
    }

    /**
     * Fills DDChildrens.children. A negative count leaves the list null.
     */
    private void readChildren(DDChildrens instance, Parcel parcel) {
        ArrayList<DDStudent> students;
        int count = parcel.readInt();
        if (count < 0) {
            students = null;
        } else {
            students = new ArrayList<DDStudent>();
            for (int i = 0; i < count; i++) {
                students.add(parcel.readInt() == -1
                        ? null
                        : readStudent(parcel));
            }
        }
        instance.children = students;
    }

    private DDClassRecord readClassRecord(Parcel parcel) {
        DDClassRecord workingCopy = new DDClassRecord();
        workingCopy.classCode = parcel.readString();
        workingCopy.startYear = parcel.readInt();
        workingCopy.createdYear = parcel.readInt();
        workingCopy.isDemo = parcel.readInt() == 1;
        workingCopy.endYear = parcel.readInt();
        workingCopy.archived = parcel.readInt() == 1;
        workingCopy.studentsCount = parcel.readInt();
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

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // -1 stands in the count slot so the reader can tell a null list from an empty one.
        // getParcel() returns the same object as wrapped.
        if (getParcel().children == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(getParcel().children.size());
            for (DDStudent student : getParcel().children) {
                if (student == null) {
                    parcel.writeInt(-1);
                } else {
                    // 1 marks that a student's fields follow. readChildren checks only for -1.
                    parcel.writeInt(1);
                    writeStudent(student, parcel, flags);
                }
            }
        }
    }

    /**
     * The field order here must stay identical to readStudent.
     */
    private void writeStudent(DDStudent student, Parcel parcel, int flags) {
        parcel.writeString(student.lastName);
        parcel.writeString(student.gender);
        parcel.writeString(student.studentCode);
        parcel.writeInt(student.mainParentId);
        // Same count-or-minus-one scheme as the outer list, with a presence flag for each class
        // record.
        if (student.classes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(student.classes.size());
            for (DDClassRecord record : student.classes) {
                if (record == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeClassRecord(record, parcel, flags);
                }
            }
        }
        parcel.writeString(student.relationCode);
        parcel.writeString(student.avatarUrlMedium);
        parcel.writeInt(student.workCollectionCount);
        parcel.writeInt(student.recentNegPointsByParent);
        parcel.writeString(student.relation);
        parcel.writeSerializable(student.mainParent);
        parcel.writeInt(student.recentNegPointsByTeacher);
        parcel.writeInt(student.classId);
        // Written as 1 or 0 to match the == 1 test in readStudent.
        parcel.writeInt(student.isMyChild ? 1 : 0);
        parcel.writeString(student.avatarUrlSmall);
        parcel.writeString(student.avatarFilePath);
        parcel.writeString(student.nickname);
        parcel.writeInt(student.recentPointsByParent);
        parcel.writeString(student.pinyinAbbr);
        parcel.writeString(student.duduAvatarUrlMedium);
        parcel.writeInt(student.recentPointsByTeacher);
        parcel.writeSerializable(student.duduAvatar);
        parcel.writeString(student.fullName);
        parcel.writeString(student.duduAvatarUrlAnim);
        parcel.writeString(student.dateOfBirth);
        parcel.writeInt(student.recentPosPointsByTeacher);
        parcel.writeString(student.firstName);
        parcel.writeInt(student.healthRecordCount);
        // The flag lets readStudent skip the record's fields entirely when it is null.
        if (student.classRecord == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeClassRecord(student.classRecord, parcel, flags);
        }
        parcel.writeInt(student.recentPosPointsByParent);
        parcel.writeString(student.duduAvatarUrlSmall);
        // Elements are serialized directly with no flag, which matches the read loop in
        // readStudent.
        if (student.parents == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(student.parents.size());
            for (DDUser user : student.parents) {
                parcel.writeSerializable(user);
            }
        }
        parcel.writeSerializable(student.createdAt);
        parcel.writeInt(student.remoteId);
        parcel.writeSerializable(student.updatedAt);
        parcel.writeLong(student.mId);
    }

    /**
     * Shared by the classes list and the single classRecord. The order must match readClassRecord.
     */
    private void writeClassRecord(DDClassRecord record, Parcel parcel, int flags) {
        parcel.writeString(record.classCode);
        parcel.writeInt(record.startYear);
        parcel.writeInt(record.createdYear);
        parcel.writeInt(record.isDemo ? 1 : 0);
        parcel.writeInt(record.endYear);
        parcel.writeInt(record.archived ? 1 : 0);
        parcel.writeInt(record.studentsCount);
        // A count of -1 marks a null admin list, and each admin is then serialized whole.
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
        // 0 means no special objects such as file descriptors are in the contents.
        return 0;
    }

    @Override
    public DDChildrens getParcel() {
        return wrapped;
    }

    /**
     * Android finds the Parcelable factory through this public static field named CREATOR.
     */
    public static final DDChildrens$$Parcelable.ChildrensParcelableCreator CREATOR = new DDChildrens$$Parcelable.ChildrensParcelableCreator();
    private DDChildrens wrapped;

    /**
     * Wraps an existing object by reference without copying it, so changes made before
     * writeToParcel are included in what gets written.
     */
    public DDChildrens$$Parcelable(DDChildrens childrens) {
        wrapped = childrens;
    }

    private static final class ChildrensParcelableCreator
        implements Parcelable.Creator<DDChildrens$$Parcelable>
    {


        /**
         * Android uses this to allocate typed arrays when it unparcels arrays of this wrapper.
         */
        @Override
        public DDChildrens$$Parcelable[] newArray(int size) {
            return new DDChildrens$$Parcelable[size];
        }

        /**
         * Delegates to the Parcel constructor, which reads everything in write order.
         */
        @Override
        public DDChildrens$$Parcelable createFromParcel(Parcel parcel) {
            return new DDChildrens$$Parcelable(parcel);
        }

    }

}
