/*
 * Flattens a DDDuplicatedStudentsInClass, and the DDStudent and DDClassRecord objects inside it,
 * into an Android Parcel and rebuilds it on the other side, so it can pass between components as a
 * Parcelable. Writing starts at writeToParcel. It walks the student list and hands each student to
 * writeDDStudent, which passes nested class records to writeDDClassRecord. Reading runs the mirror
 * path through the Parcel constructor, readDDStudent and readDDClassRecord. Each reader must
 * consume values in exactly the order its writer produced them, because a Parcel carries no field
 * names. Lists are prefixed with their size, or -1 for null; nullable nested objects get a 1 or -1
 * marker; DDUser, DDDuduAvatar and Date values go through Java serialization.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

/**
 * Serves both as Android's Parcelable and as Parceler's ParcelWrapper, whose getParcel hands back
 * the model held in duplicatedStudentsInClass.
 */
public class DDDuplicatedStudentsInClass$$Parcelable implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDDuplicatedStudentsInClass> {

    /**
     * Android finds this static field by name when unparcelling, and it routes to the Parcel
     * constructor.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private DDDuplicatedStudentsInClass duplicatedStudentsInClass;
    /**
     * Reads back what writeToParcel wrote: a count, then for each student a marker and that
     * student's fields. A negative count, such as the -1 written for a null list, gives a null
     * list rather than an empty one, so null and empty stay distinct after the round trip. For
     * example, the list [s1, null] is written as 2, 1, s1's fields, -1, and it is rebuilt as two
     * entries with the null slot kept.
     */
    public DDDuplicatedStudentsInClass$$Parcelable(Parcel parcel) {
        duplicatedStudentsInClass = new DDDuplicatedStudentsInClass();
        ArrayList<DDStudent> students;
        int studentCount = parcel.readInt();
        if((studentCount < 0)) {
            students = null;
        }
        else{
            students = new ArrayList<DDStudent>();
            for(int index=0; index<studentCount; index++){
                DDStudent student = null;
                // Only -1 means absent; any other value counts as present, and the writer always
                // emits 1 for a present entry.
                if((parcel.readInt() == (-1))) {
                    student = null;
                }
                else{
                    student = readDDStudent(parcel);
                }
                students.add(student);
            }
        }
        duplicatedStudentsInClass.duplicatedStudents = students;
    }

    /**
     * Keeps the given model by reference for writing, so whatever it holds when writeToParcel runs
     * is what gets written.
     */
    public DDDuplicatedStudentsInClass$$Parcelable(com.aldato.dududiary.models.DDDuplicatedStudentsInClass wrappedObject) {
        duplicatedStudentsInClass = wrappedObject;
    }

    /**
     * This layout must stay in step with the Parcel constructor. Adding, removing or reordering a
     * value on one side only would shift every later read onto the wrong field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        if((duplicatedStudentsInClass.duplicatedStudents == null)) {
            parcel.writeInt((-1));
        }
        else{
            parcel.writeInt(duplicatedStudentsInClass.duplicatedStudents.size());
            for(DDStudent student : duplicatedStudentsInClass.duplicatedStudents){
                if((student == null)) {
                    parcel.writeInt((-1));
                }
                else{
                    parcel.writeInt(1);
                    writeDDStudent(student, parcel, flags);
                }
            }
        }
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, in what this object
     * writes.
     */
    public int describeContents() {
        return 0;
    }

    public com.aldato.dududiary.models.DDDuplicatedStudentsInClass getParcel() {
        return duplicatedStudentsInClass;
    }

    /**
     * The reads here follow writeDDStudent one for one. Moving a single line without moving its
     * counterpart corrupts every field after it.
     */
    private DDStudent readDDStudent(Parcel parcel){
        DDStudent student;
        student = new DDStudent();
        student.lastName = parcel.readString();
        student.gender = parcel.readString();
        student.studentCode = parcel.readString();
        student.mainParentId = parcel.readInt();
        ArrayList<DDClassRecord> classes;
        int classCount = parcel.readInt();
        if((classCount < 0)) {
            classes = null;
        }
        else{
            classes = new ArrayList<DDClassRecord>();
            for(int index=0; index<classCount; index++){
                DDClassRecord classEntry = null;
                if((parcel.readInt() == (-1))) {
                    classEntry = null;
                }
                else{
                    classEntry = readDDClassRecord(parcel);
                }
                classes.add(classEntry);
            }
        }
        student.classes = classes;
        student.relationCode = parcel.readString();
        student.avatarUrlMedium = parcel.readString();
        student.workCollectionCount = parcel.readInt();
        student.recentNegPointsByParent = parcel.readInt();
        student.relation = parcel.readString();
        // readSerializable returns Object, so this cast depends on writeDDStudent having put a
        // DDUser, or null, into this slot.
        student.mainParent = (DDUser)parcel.readSerializable();
        student.recentNegPointsByTeacher = parcel.readInt();
        student.classId = parcel.readInt();
        // Booleans come back true only when the stored int is exactly 1, matching the 1/0 written
        // by writeDDStudent.
        student.isMyChild = (parcel.readInt() == 1);
        student.avatarUrlSmall = parcel.readString();
        student.avatarFilePath = parcel.readString();
        student.nickname = parcel.readString();
        student.recentPointsByParent = parcel.readInt();
        student.pinyinAbbr = parcel.readString();
        student.duduAvatarUrlMedium = parcel.readString();
        student.recentPointsByTeacher = parcel.readInt();
        student.duduAvatar = (DDDuduAvatar)parcel.readSerializable();
        student.fullName = parcel.readString();
        student.duduAvatarUrlAnim = parcel.readString();
        student.dateOfBirth = parcel.readString();
        student.recentPosPointsByTeacher = parcel.readInt();
        student.firstName = parcel.readString();
        student.healthRecordCount = parcel.readInt();
        // The single classRecord uses the same 1/-1 presence marker as the list entries, and it is
        // separate from the classes list read above.
        DDClassRecord classRecord = null;
        if((parcel.readInt() == (-1))) {
            classRecord = null;
        }
        else{
            classRecord = readDDClassRecord(parcel);
        }
        student.classRecord = classRecord;
        student.recentPosPointsByParent = parcel.readInt();
        student.duduAvatarUrlSmall = parcel.readString();
        ArrayList<DDUser> parents;
        // Unlike students and classes, parent entries carry no presence marker. Each one is a
        // single serialized value.
        int parentCount = parcel.readInt();
        if((parentCount < 0)) {
            parents = null;
        }
        else{
            parents = new ArrayList<DDUser>();
            for(int index=0; index<parentCount; index++){
                DDUser parent = (DDUser)parcel.readSerializable();
                parents.add(parent);
            }
        }
        student.parents = parents;
        student.createdAt = (Date)parcel.readSerializable();
        student.remoteId = parcel.readInt();
        student.updatedAt = (Date)parcel.readSerializable();
        // mId is read as a long to match writeLong. Reading it as an int would leave four bytes
        // unread and misalign anything read after this student.
        student.mId = parcel.readLong();
        return student;
    }

    /**
     * Mirrors writeDDClassRecord value for value. isDemo and archived are true only when the
     * stored int is exactly 1.
     */
    private DDClassRecord readDDClassRecord(Parcel parcel){
        DDClassRecord classRecord;
        classRecord = new DDClassRecord();
        classRecord.classCode = parcel.readString();
        classRecord.startYear = parcel.readInt();
        classRecord.createdYear = parcel.readInt();
        classRecord.isDemo = (parcel.readInt() == 1);
        classRecord.endYear = parcel.readInt();
        classRecord.archived = (parcel.readInt() == 1);
        classRecord.studentsCount = parcel.readInt();
        ArrayList<DDUser> classAdmins;
        int adminCount = parcel.readInt();
        if((adminCount < 0)) {
            classAdmins = null;
        }
        else{
            classAdmins = new ArrayList<DDUser>();
            for(int index=0; index<adminCount; index++){
                DDUser admin = (DDUser)parcel.readSerializable();
                classAdmins.add(admin);
            }
        }
        classRecord.classAdmins = classAdmins;
        classRecord.adminNames = parcel.readString();
        classRecord.schoolId = parcel.readInt();
        classRecord.grade = parcel.readInt();
        classRecord.name = parcel.readString();
        classRecord.schoolName = parcel.readString();
        classRecord.createdAt = (Date)parcel.readSerializable();
        classRecord.remoteId = parcel.readInt();
        classRecord.updatedAt = (Date)parcel.readSerializable();
        classRecord.mId = parcel.readLong();
        return classRecord;
    }

    /**
     * Strings are written without markers because Parcel.writeString accepts null and readString
     * returns it. Only lists and nested records need the explicit -1.
     */
    private void writeDDStudent(DDStudent student, Parcel parcel, int flags){
        parcel.writeString(student.lastName);
        parcel.writeString(student.gender);
        parcel.writeString(student.studentCode);
        parcel.writeInt(student.mainParentId);
        // A null list writes just -1. An empty list writes just 0. Otherwise the size is written,
        // followed by a 1 or -1 marker per entry, with the entry's fields after each 1.
        if((student.classes == null)) {
            parcel.writeInt((-1));
        }
        else{
            parcel.writeInt(student.classes.size());
            for(DDClassRecord classEntry : student.classes){
                if((classEntry == null)) {
                    parcel.writeInt((-1));
                }
                else{
                    parcel.writeInt(1);
                    writeDDClassRecord(classEntry, parcel, flags);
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
        // Booleans are stored as the ints 1 or 0.
        parcel.writeInt((student.isMyChild? 1 : 0));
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
        // Absent writes -1 alone. Present writes 1, then the record through the same writer used
        // for list entries.
        if((student.classRecord == null)) {
            parcel.writeInt((-1));
        }
        else{
            parcel.writeInt(1);
            writeDDClassRecord(student.classRecord, parcel, flags);
        }
        parcel.writeInt(student.recentPosPointsByParent);
        parcel.writeString(student.duduAvatarUrlSmall);
        // Each parent is written through writeSerializable with no per-entry marker, which matches
        // the read loop in readDDStudent.
        if((student.parents == null)) {
            parcel.writeInt((-1));
        }
        else{
            parcel.writeInt(student.parents.size());
            for(DDUser parent : student.parents){
                parcel.writeSerializable(parent);
            }
        }
        parcel.writeSerializable(student.createdAt);
        parcel.writeInt(student.remoteId);
        parcel.writeSerializable(student.updatedAt);
        parcel.writeLong(student.mId);
    }

    /**
     * Used both for entries of a student's classes list and for the student's single classRecord,
     * so both share this one layout and are read by readDDClassRecord.
     */
    private void writeDDClassRecord(DDClassRecord classRecord, Parcel parcel, int flags){
        parcel.writeString(classRecord.classCode);
        parcel.writeInt(classRecord.startYear);
        parcel.writeInt(classRecord.createdYear);
        parcel.writeInt((classRecord.isDemo? 1 : 0));
        parcel.writeInt(classRecord.endYear);
        parcel.writeInt((classRecord.archived? 1 : 0));
        parcel.writeInt(classRecord.studentsCount);
        if((classRecord.classAdmins == null)) {
            parcel.writeInt((-1));
        }
        else{
            parcel.writeInt(classRecord.classAdmins.size());
            for(DDUser admin : classRecord.classAdmins){
                parcel.writeSerializable(admin);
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

    /**
     * newArray only allocates an array of the requested size filled with nulls, as
     * Parcelable.Creator requires for typed-array reads.
     */
    private static final class ParcelableCreator implements Parcelable.Creator<DDDuplicatedStudentsInClass$$Parcelable> {
        @Override
        public DDDuplicatedStudentsInClass$$Parcelable createFromParcel(Parcel parcel) {
            return new DDDuplicatedStudentsInClass$$Parcelable(parcel);
        }

        @Override
        public DDDuplicatedStudentsInClass$$Parcelable[] newArray(int size) {
            return new DDDuplicatedStudentsInClass$$Parcelable[size];
        }
    }

}
