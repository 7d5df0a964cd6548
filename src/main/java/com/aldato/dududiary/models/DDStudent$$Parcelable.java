/*
 * Flattens a DDStudent into an Android Parcel and rebuilds it, so the student can be passed
 * between Android components through the CREATOR factory. A Parcel carries no field names.
 * writeToParcel and the parcel constructor must therefore visit the same fields in the same order
 * with the same types, and readDDClassRecord and writeDDClassRecord keep that same contract for
 * nested class records. Nullable lists and records are framed by an int marker. Users, avatars and
 * dates go through Java serialization, and booleans travel as 1 or 0. getParcel hands the wrapped
 * student to code that works through the ParcelWrapper interface.
 */
package com.aldato.dududiary.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DDStudent$$Parcelable implements Parcelable, ParcelWrapper<DDStudent> {

    /**
     * The wrapped model, set by either constructor; in the wrapping constructor it is the caller's
     * own object, stored by reference.
     */
    private DDStudent student;

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so the name
     * and modifiers must stay as they are.
     */
    public static final Creator CREATOR = new Creator();

    /**
     * Rebuilds a new student by reading each value in the exact order writeToParcel wrote it;
     * adding, removing or reordering a line on one side only shifts every later read onto the
     * wrong data.
     */
    public DDStudent$$Parcelable(android.os.Parcel parcel) {
        student = new DDStudent();
        student.lastName = parcel.readString();
        student.gender = parcel.readString();
        student.studentCode = parcel.readString();
        student.mainParentId = parcel.readInt();
        {
            // A negative count restores a null list, while zero restores an empty one; a written
            // -1 gives classes == null, a written 0 gives an empty ArrayList.
            int classesSize = parcel.readInt();
            if (classesSize < 0) {
                student.classes = null;
            } else {
                java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord> classes = new java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord>();
                for (int i = 0; i < classesSize; i++) {
                    DDClassRecord classRecord;
                    // Each element carries its own marker: -1 keeps a null entry in its place, any
                    // other value means a full class record follows.
                    if (parcel.readInt() == -1) {
                        classRecord = null;
                    } else {
                        classRecord = readDDClassRecord(parcel);
                    }
                    classes.add(classRecord);
                }
                student.classes = classes;
            }
        }
        student.relationCode = parcel.readString();
        student.avatarUrlMedium = parcel.readString();
        student.workCollectionCount = parcel.readInt();
        student.recentNegPointsByParent = parcel.readInt();
        student.relation = parcel.readString();
        // Read back through Java serialization, so DDUser must stay Serializable for this and the
        // matching writeSerializable call.
        student.mainParent = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
        student.recentNegPointsByTeacher = parcel.readInt();
        student.classId = parcel.readInt();
        // Any int other than 1 reads as false, matching the 1/0 written by writeToParcel.
        student.isMyChild = parcel.readInt()==1;
        student.avatarUrlSmall = parcel.readString();
        student.avatarFilePath = parcel.readString();
        student.nickname = parcel.readString();
        student.recentPointsByParent = parcel.readInt();
        student.pinyinAbbr = parcel.readString();
        student.duduAvatarUrlMedium = parcel.readString();
        student.recentPointsByTeacher = parcel.readInt();
        student.duduAvatar = (com.aldato.dududiary.models.DDDuduAvatar) parcel.readSerializable();
        student.fullName = parcel.readString();
        student.duduAvatarUrlAnim = parcel.readString();
        student.dateOfBirth = parcel.readString();
        student.recentPosPointsByTeacher = parcel.readInt();
        student.firstName = parcel.readString();
        student.healthRecordCount = parcel.readInt();
        // The single current class record uses the same -1 / 1 marker as the list entries above.
        DDClassRecord classRecord;
        if (parcel.readInt() == -1) {
            classRecord = null;
        } else {
            classRecord = readDDClassRecord(parcel);
        }
        student.classRecord = classRecord;
        student.recentPosPointsByParent = parcel.readInt();
        student.duduAvatarUrlSmall = parcel.readString();
        {
            int parentsSize = parcel.readInt();
            if (parentsSize < 0) {
                student.parents = null;
            } else {
                java.util.ArrayList<com.aldato.dududiary.models.DDUser> parents = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
                for (int i = 0; i < parentsSize; i++) {
                    // Parent entries have no per-entry marker; each counted entry is exactly one
                    // serialized user.
                    parents.add((com.aldato.dududiary.models.DDUser) parcel.readSerializable());
                }
                student.parents = parents;
            }
        }
        student.createdAt = (java.util.Date) parcel.readSerializable();
        student.remoteId = parcel.readInt();
        student.updatedAt = (java.util.Date) parcel.readSerializable();
        student.mId = parcel.readLong();
    }

    /**
     * Wraps an existing student for writing; because the reference is kept as is, any edits made
     * to the student before writeToParcel runs are what get written.
     */
    public DDStudent$$Parcelable(com.aldato.dududiary.models.DDStudent student) {
        this.student = student;
    }

    /**
     * The write order below is the wire format the parcel constructor reads back; mUiSelected is
     * not written, so a rebuilt student starts unselected.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int flag) {
        parcel.writeString(student.lastName);
        parcel.writeString(student.gender);
        parcel.writeString(student.studentCode);
        parcel.writeInt(student.mainParentId);
        // Worked example: classes = [recordA, null] writes 2, then 1 followed by recordA's fields,
        // then -1.
        if (student.classes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(student.classes.size());
            for (DDClassRecord classRecord : student.classes) {
                if (classRecord == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeDDClassRecord(classRecord, parcel, flag);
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
        // True is written as 1 and false as 0, which the reader turns back with == 1.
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
        if (student.classRecord == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeDDClassRecord(student.classRecord, parcel, flag);
        }
        parcel.writeInt(student.recentPosPointsByParent);
        parcel.writeString(student.duduAvatarUrlSmall);
        if (student.parents == null) {
            parcel.writeInt(-1);
        } else {
            // The count goes first so the reader knows how many serialized users to pull back.
            parcel.writeInt(student.parents.size());
            for (DDUser parent : student.parents) {
                parcel.writeSerializable(parent);
            }
        }
        parcel.writeSerializable(student.createdAt);
        parcel.writeInt(student.remoteId);
        parcel.writeSerializable(student.updatedAt);
        parcel.writeLong(student.mId);
    }

    /**
     * Reads one class record in the order writeDDClassRecord writes it; callers have already
     * consumed the non-null marker, so no marker is read here.
     */
    private DDClassRecord readDDClassRecord(android.os.Parcel parcel) {
        DDClassRecord classRecord = new DDClassRecord();
        classRecord.classCode = parcel.readString();
        classRecord.startYear = parcel.readInt();
        classRecord.createdYear = parcel.readInt();
        classRecord.isDemo = parcel.readInt()==1;
        classRecord.endYear = parcel.readInt();
        classRecord.archived = parcel.readInt()==1;
        classRecord.studentsCount = parcel.readInt();
        {
            // classAdmins uses the same framing as the student's lists: -1 for null, otherwise a
            // count followed by that many serialized users.
            int adminsSize = parcel.readInt();
            if (adminsSize < 0) {
                classRecord.classAdmins = null;
            } else {
                java.util.ArrayList<com.aldato.dududiary.models.DDUser> classAdmins = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
                for (int i = 0; i < adminsSize; i++) {
                    classAdmins.add((com.aldato.dududiary.models.DDUser) parcel.readSerializable());
                }
                classRecord.classAdmins = classAdmins;
            }
        }
        classRecord.adminNames = parcel.readString();
        classRecord.schoolId = parcel.readInt();
        classRecord.grade = parcel.readInt();
        classRecord.name = parcel.readString();
        classRecord.schoolName = parcel.readString();
        classRecord.createdAt = (java.util.Date) parcel.readSerializable();
        classRecord.remoteId = parcel.readInt();
        classRecord.updatedAt = (java.util.Date) parcel.readSerializable();
        classRecord.mId = parcel.readLong();
        return classRecord;
    }

    /**
     * Writes one non-null record with no leading marker; both call sites write the 1 marker first,
     * and must keep doing so for the reader to stay aligned.
     */
    private void writeDDClassRecord(DDClassRecord record, android.os.Parcel parcel, int flag) {
        parcel.writeString(record.classCode);
        parcel.writeInt(record.startYear);
        parcel.writeInt(record.createdYear);
        parcel.writeInt(record.isDemo ? 1 : 0);
        parcel.writeInt(record.endYear);
        parcel.writeInt(record.archived ? 1 : 0);
        parcel.writeInt(record.studentsCount);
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

    /**
     * Zero tells Android the parcel holds no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the parcel constructor this is a newly built student, not the object that was
     * originally written.
     */
    @Override
    public DDStudent getParcel() {
        return student;
    }

    /**
     * The private constructor limits instances to the CREATOR field; createFromParcel hands all
     * reading to the parcel constructor.
     */
    private final static class Creator implements android.os.Parcelable.Creator<DDStudent$$Parcelable> {
        private Creator() {
        }

        @Override
        public DDStudent$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new DDStudent$$Parcelable(parcel);
        }

        @Override
        public DDStudent$$Parcelable[] newArray(int size) {
            return new DDStudent$$Parcelable[size];
        }
    }
}
