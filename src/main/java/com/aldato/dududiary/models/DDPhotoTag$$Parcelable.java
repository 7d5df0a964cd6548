/*
 * Converts a single DDPhotoTag, with its optional student and that student's class records, to and
 * from an Android Parcel. writeToParcel writes a marker for the student, then the student through
 * writeStudent and writeClassRecord, then remoteId. The parcel constructor reads the same sequence
 * back through readStudent and readClassRecord. Every reader must match its writer value for value
 * and type for type, since the parcel carries no field names. The byte layout is the same one
 * DDPhoto$$Parcelable uses for each tag inside a photo.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DDPhotoTag$$Parcelable implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDPhotoTag> {
    /**
     * The wrapped tag: either the instance handed to the item constructor or a new one built by
     * the parcel constructor.
     */
    private com.aldato.dududiary.models.DDPhotoTag tag;

    /**
     * Public static creator that Android finds by name in order to rebuild the wrapper from a
     * parcel.
     */
    public static final DDPhotoTag$$Parcelable.PhotoTagCreator CREATOR = new DDPhotoTag$$Parcelable.PhotoTagCreator();

    /**
     * Reads the student marker first. Only -1 means no student; any other value makes readStudent
     * consume the full student layout before remoteId is read.
     */
    public DDPhotoTag$$Parcelable(android.os.Parcel parcel) {
        tag = new com.aldato.dududiary.models.DDPhotoTag();
        tag.student = (parcel.readInt() == -1) ? null : readStudent(parcel);
        tag.remoteId = parcel.readInt();
    }

    /**
     * Holds a reference to item without copying it. item must be non-null, because writeToParcel
     * reads its fields.
     */
    public DDPhotoTag$$Parcelable(com.aldato.dududiary.models.DDPhotoTag item) {
        this.tag = item;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // -1 for a missing student and 1 for a present one, so a null student costs one int and
        // the reader skips readStudent.
        if(tag.student == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeStudent(tag.student, parcel, flags);
        }
        parcel.writeInt(tag.remoteId);
    }

    /**
     * Mirrors writeStudent field for field. Reordering either side misaligns every value after the
     * change.
     */
    private com.aldato.dududiary.models.DDStudent readStudent(android.os.Parcel parcel) {
        com.aldato.dududiary.models.DDStudent student = new com.aldato.dududiary.models.DDStudent();
        student.lastName = parcel.readString();
        student.gender = parcel.readString();
        student.studentCode = parcel.readString();
        student.mainParentId = parcel.readInt();
        // A negative count restores a null list and 0 an empty one. For example, [classA, null]
        // arrives as 2, then 1 and classA's fields, then -1.
        int classCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord> classList = null;
        if(classCount < 0) {
            classList = null;
        } else {
            classList = new java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord>();
            for(int i = 0; i < classCount; i++) {
                classList.add((parcel.readInt() == -1) ? null : readClassRecord(parcel));
            }
        }
        student.classes = classList;
        student.relationCode = parcel.readString();
        student.avatarUrlMedium = parcel.readString();
        student.workCollectionCount = parcel.readInt();
        student.recentNegPointsByParent = parcel.readInt();
        student.relation = parcel.readString();
        // mainParent, duduAvatar, the parents, and the dates are Java-serialized whole, so their
        // types must stay Serializable.
        student.mainParent = (com.aldato.dududiary.models.DDUser)parcel.readSerializable();
        student.recentNegPointsByTeacher = parcel.readInt();
        student.classId = parcel.readInt();
        // Booleans arrive as ints, and only 1 becomes true.
        student.isMyChild = parcel.readInt() == 1;
        student.avatarUrlSmall = parcel.readString();
        student.avatarFilePath = parcel.readString();
        student.nickname = parcel.readString();
        student.recentPointsByParent = parcel.readInt();
        student.pinyinAbbr = parcel.readString();
        student.duduAvatarUrlMedium = parcel.readString();
        student.recentPointsByTeacher = parcel.readInt();
        student.duduAvatar = (com.aldato.dududiary.models.DDDuduAvatar)parcel.readSerializable();
        student.fullName = parcel.readString();
        student.duduAvatarUrlAnim = parcel.readString();
        student.dateOfBirth = parcel.readString();
        student.recentPosPointsByTeacher = parcel.readInt();
        student.firstName = parcel.readString();
        student.healthRecordCount = parcel.readInt();
        // A separate null marker guards the single classRecord, independent of the classes list.
        student.classRecord = (parcel.readInt() == -1) ? null : readClassRecord(parcel);
        student.recentPosPointsByParent = parcel.readInt();
        student.duduAvatarUrlSmall = parcel.readString();
        // Parent entries have no per-element marker; each one is read as a single serializable
        // value.
        int parentCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDUser> parentList = null;
        if(parentCount < 0) {
            parentList = null;
        } else {
            parentList = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
            for(int i = 0; i < parentCount; i++) {
                parentList.add((com.aldato.dududiary.models.DDUser)parcel.readSerializable());
            }
        }
        student.parents = parentList;
        student.createdAt = (java.util.Date)parcel.readSerializable();
        student.remoteId = parcel.readInt();
        student.updatedAt = (java.util.Date)parcel.readSerializable();
        // mId is written with writeLong and must be read with readLong.
        student.mId = parcel.readLong();
        return student;
    }

    /**
     * Mirrors writeClassRecord. It is reached both from the classes loop and for the single
     * classRecord.
     */
    private com.aldato.dududiary.models.DDClassRecord readClassRecord(android.os.Parcel parcel) {
        com.aldato.dududiary.models.DDClassRecord classRecord = new com.aldato.dududiary.models.DDClassRecord();
        classRecord.classCode = parcel.readString();
        classRecord.startYear = parcel.readInt();
        classRecord.createdYear = parcel.readInt();
        classRecord.isDemo = parcel.readInt() == 1;
        classRecord.endYear = parcel.readInt();
        classRecord.archived = parcel.readInt() == 1;
        classRecord.studentsCount = parcel.readInt();
        // Same -1 null-list convention as the other lists, with each admin read as a serializable
        // value.
        int adminCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDUser> adminList = null;
        if(adminCount < 0) {
            adminList = null;
        } else {
            adminList = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
            for(int i = 0; i < adminCount; i++) {
                adminList.add((com.aldato.dududiary.models.DDUser)parcel.readSerializable());
            }
        }
        classRecord.classAdmins = adminList;
        classRecord.adminNames = parcel.readString();
        classRecord.schoolId = parcel.readInt();
        classRecord.grade = parcel.readInt();
        classRecord.name = parcel.readString();
        classRecord.schoolName = parcel.readString();
        classRecord.createdAt = (java.util.Date)parcel.readSerializable();
        classRecord.remoteId = parcel.readInt();
        classRecord.updatedAt = (java.util.Date)parcel.readSerializable();
        classRecord.mId = parcel.readLong();
        return classRecord;
    }

    /**
     * The write order here defines the student section of the parcel and must match readStudent.
     */
    private void writeStudent(com.aldato.dududiary.models.DDStudent student, android.os.Parcel parcel, int flags) {
        parcel.writeString(student.lastName);
        parcel.writeString(student.gender);
        parcel.writeString(student.studentCode);
        parcel.writeInt(student.mainParentId);
        // A null classes list becomes -1. Otherwise the size is written, and each element gets a
        // -1 or 1 marker before its fields.
        if(student.classes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(student.classes.size());
            for(com.aldato.dududiary.models.DDClassRecord classRecord : student.classes) {
                if(classRecord == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeClassRecord(classRecord, parcel, flags);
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
        // true is stored as 1 and false as 0, matching the readers' == 1 test.
        parcel.writeInt(student.isMyChild == true ? 1 : 0);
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
        if(student.classRecord == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeClassRecord(student.classRecord, parcel, flags);
        }
        parcel.writeInt(student.recentPosPointsByParent);
        parcel.writeString(student.duduAvatarUrlSmall);
        if(student.parents == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(student.parents.size());
            for(com.aldato.dududiary.models.DDUser user : student.parents) {
                parcel.writeSerializable(user);
            }
        }
        parcel.writeSerializable(student.createdAt);
        parcel.writeInt(student.remoteId);
        parcel.writeSerializable(student.updatedAt);
        parcel.writeLong(student.mId);
    }

    /**
     * Shared by the classes entries and student.classRecord, so any change here shifts the stream
     * in both places.
     */
    private void writeClassRecord(com.aldato.dududiary.models.DDClassRecord classRecord, android.os.Parcel parcel, int flags) {
        parcel.writeString(classRecord.classCode);
        parcel.writeInt(classRecord.startYear);
        parcel.writeInt(classRecord.createdYear);
        parcel.writeInt(classRecord.isDemo == true ? 1 : 0);
        parcel.writeInt(classRecord.endYear);
        parcel.writeInt(classRecord.archived == true ? 1 : 0);
        parcel.writeInt(classRecord.studentsCount);
        if(classRecord.classAdmins == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(classRecord.classAdmins.size());
            for(com.aldato.dududiary.models.DDUser user : classRecord.classAdmins) {
                parcel.writeSerializable(user);
            }
        }
        parcel.writeString(classRecord.adminNames);
        parcel.writeInt(classRecord.schoolId);
        parcel.writeInt(classRecord.grade);
        parcel.writeString(classRecord.name);
        parcel.writeString(classRecord.schoolName);
        parcel.writeSerializable(classRecord.createdAt);
        parcel.writeInt(classRecord.remoteId);
        parcel.writeSerializable(classRecord.updatedAt);
        parcel.writeLong(classRecord.mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.aldato.dududiary.models.DDPhotoTag getParcel() {
        return tag;
    }

    private static final class PhotoTagCreator implements Creator<com.aldato.dududiary.models.DDPhotoTag$$Parcelable> {

        @Override
        public com.aldato.dududiary.models.DDPhotoTag$$Parcelable createFromParcel(Parcel parcel) {
            return new com.aldato.dududiary.models.DDPhotoTag$$Parcelable(parcel);
        }

        @Override
        public com.aldato.dududiary.models.DDPhotoTag$$Parcelable[] newArray(int size) {
            return new com.aldato.dududiary.models.DDPhotoTag$$Parcelable[size];
        }
    }
}
