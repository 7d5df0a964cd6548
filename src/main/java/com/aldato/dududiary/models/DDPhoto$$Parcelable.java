/*
 * Converts a DDPhoto, its two lists of photo tags, and each tag's student and class records to and
 * from an Android Parcel. writeToParcel walks the object graph through writePhotoTag, writeStudent
 * and writeClassRecord, and the parcel constructor rebuilds it through readPhotoTag, readStudent
 * and readClassRecord. Each reader must consume values in exactly the order and types its writer
 * produced, because a Parcel holds bare values with no field names. Null lists are written as a
 * count of -1, and each nullable nested object is preceded by a -1 or 1 marker. CREATOR lets
 * Android rebuild the wrapper, and getParcel hands back the DDPhoto inside it.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DDPhoto$$Parcelable implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDPhoto> {
    /**
     * The wrapped photo: either the instance passed to the item constructor or a new one filled in
     * by the parcel constructor.
     */
    private com.aldato.dududiary.models.DDPhoto photo;

    /**
     * Android looks up this public static field by name to recreate the wrapper; its creator
     * delegates to the parcel constructor.
     */
    public static final DDPhoto$$Parcelable.PhotoCreator CREATOR = new DDPhoto$$Parcelable.PhotoCreator();

    /**
     * Reads fields in the same order writeToParcel writes them. Swapping any two reads, or adding
     * a field on only one side, shifts every later value and corrupts the rest of the photo.
     */
    public DDPhoto$$Parcelable(android.os.Parcel parcel) {
        photo = new com.aldato.dududiary.models.DDPhoto();
        photo.scaleThumbUrl = parcel.readString();
        photo.mediumUrl = parcel.readString();
        photo.width = parcel.readInt();
        photo.largeUrl = parcel.readString();
        photo.originalUrl = parcel.readString();
        photo.thumbUrl = parcel.readString();
        photo.remoteId = parcel.readInt();
        photo.height = parcel.readInt();
        // A count of -1 means the list was null, while 0 gives an empty list, so null and empty
        // come back as different values. For example, [tagA, null] is written as 2, then 1
        // followed by tagA's fields, then -1, and is rebuilt as a two-element list with null at
        // index 1.
        int photoTagCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> list = null;
        if(photoTagCount < 0) {
            list = null;
        } else {
            list = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
            for(int i = 0; i < photoTagCount; i++) {
                // Only -1 means a null element; any other marker is read as a present tag.
                list.add((parcel.readInt() == -1) ? null : readPhotoTag(parcel));
            }
        }
        photo.photoTags = list;
        // relatedTags follows photoTags directly and uses the same count-and-marker layout.
        int relatedTagCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> relatedList = null;
        if(relatedTagCount < 0) {
            relatedList = null;
        } else {
            relatedList = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
            for(int i = 0; i < relatedTagCount; i++) {
                relatedList.add((parcel.readInt() == -1) ? null : readPhotoTag(parcel));
            }
        }
        photo.relatedTags = relatedList;
    }

    /**
     * Keeps a reference to item without copying it, so writeToParcel sees the field values as they
     * are at write time. item must not be null, because writeToParcel dereferences it.
     */
    public DDPhoto$$Parcelable(com.aldato.dududiary.models.DDPhoto item) {
        this.photo = item;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeString(photo.scaleThumbUrl);
        parcel.writeString(photo.mediumUrl);
        parcel.writeInt(photo.width);
        parcel.writeString(photo.largeUrl);
        parcel.writeString(photo.originalUrl);
        parcel.writeString(photo.thumbUrl);
        parcel.writeInt(photo.remoteId);
        parcel.writeInt(photo.height);
        // Writing -1 in place of a size marks a null list, so the reader restores null rather than
        // an empty list.
        if(photo.photoTags == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(photo.photoTags.size());
            for(com.aldato.dududiary.models.DDPhotoTag photoTag : photo.photoTags) {
                if(photoTag == null) {
                    parcel.writeInt(-1);
                } else {
                    // 1 marks a present element; the reader only tests for -1.
                    parcel.writeInt(1);
                    writePhotoTag(photoTag, parcel, flags);
                }
            }
        }
        if(photo.relatedTags == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(photo.relatedTags.size());
            for(com.aldato.dududiary.models.DDPhotoTag relatedTag : photo.relatedTags) {
                if(relatedTag == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writePhotoTag(relatedTag, parcel, flags);
                }
            }
        }
    }

    /**
     * Same layout that DDPhotoTag$$Parcelable uses for a single tag: a student marker, the student
     * if present, then remoteId.
     */
    private com.aldato.dududiary.models.DDPhotoTag readPhotoTag(android.os.Parcel parcel) {
        com.aldato.dududiary.models.DDPhotoTag photoTag = new com.aldato.dududiary.models.DDPhotoTag();
        photoTag.student = (parcel.readInt() == -1) ? null : readStudent(parcel);
        photoTag.remoteId = parcel.readInt();
        return photoTag;
    }

    /**
     * Mirrors writeStudent and must read the same fields in the same order.
     */
    private com.aldato.dududiary.models.DDStudent readStudent(android.os.Parcel parcel) {
        com.aldato.dududiary.models.DDStudent student = new com.aldato.dududiary.models.DDStudent();
        student.lastName = parcel.readString();
        student.gender = parcel.readString();
        student.studentCode = parcel.readString();
        student.mainParentId = parcel.readInt();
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
        // DDUser, DDDuduAvatar and Date values go through Java serialization as whole objects
        // rather than field by field, so those types must remain Serializable.
        student.mainParent = (com.aldato.dududiary.models.DDUser)parcel.readSerializable();
        student.recentNegPointsByTeacher = parcel.readInt();
        student.classId = parcel.readInt();
        // Booleans are stored as ints, and only 1 reads back as true.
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
        // The single classRecord carries its own null marker, separate from the classes list read
        // earlier.
        student.classRecord = (parcel.readInt() == -1) ? null : readClassRecord(parcel);
        student.recentPosPointsByParent = parcel.readInt();
        student.duduAvatarUrlSmall = parcel.readString();
        // Parent elements have no per-element marker, unlike the tag and class lists; each one is
        // a single serializable value.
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
        // mId is the only long in the student layout, so it must be read with readLong to match
        // writeLong.
        student.mId = parcel.readLong();
        return student;
    }

    /**
     * Mirrors writeClassRecord. Both the classes list and a student's single classRecord use it.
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
        // Admins use the same -1 null-list convention, and each user is read as a serializable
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
     * Writes the marker that readPhotoTag tests, then the student only when present, so a null
     * student takes up one int.
     */
    private void writePhotoTag(com.aldato.dududiary.models.DDPhotoTag photoTag, android.os.Parcel parcel, int flags) {
        if(photoTag.student == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeStudent(photoTag.student, parcel, flags);
        }
        parcel.writeInt(photoTag.remoteId);
    }

    /**
     * Each write here pairs with the read at the same position in readStudent.
     */
    private void writeStudent(com.aldato.dududiary.models.DDStudent student, android.os.Parcel parcel, int flags) {
        parcel.writeString(student.lastName);
        parcel.writeString(student.gender);
        parcel.writeString(student.studentCode);
        parcel.writeInt(student.mainParentId);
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
        // true is written as 1 and false as 0.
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
     * Used for every entry of student.classes and for student.classRecord, so a change here alters
     * the stream in both places.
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
    public com.aldato.dududiary.models.DDPhoto getParcel() {
        return photo;
    }

    private static final class PhotoCreator implements Creator<com.aldato.dududiary.models.DDPhoto$$Parcelable> {

        @Override
        public com.aldato.dududiary.models.DDPhoto$$Parcelable createFromParcel(Parcel parcel) {
            return new com.aldato.dududiary.models.DDPhoto$$Parcelable(parcel);
        }

        @Override
        public com.aldato.dududiary.models.DDPhoto$$Parcelable[] newArray(int size) {
            return new com.aldato.dududiary.models.DDPhoto$$Parcelable[size];
        }
    }
}
