/*
 * Flattens a DDMonthlyNote and everything it holds (a student with class records, and a note with
 * a photo and its tags) into an Android Parcel, then rebuilds it, serving as the Parceler wrapper
 * for that model. writeToParcel and the write helpers push fields in a fixed order. The Parcel
 * constructor and the read helpers pull them back in exactly that order, so each write/read pair
 * must stay aligned field for field. Nested objects recurse: a photo tag writes a full student,
 * and a student writes its class records. The wrapped note is the only state; either constructor
 * sets it and getParcel returns it.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

// Nullable objects and lists are preceded by a marker int: -1 for null, otherwise 1 or the list size.
public class DDMonthlyNote$$Parcelable implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDMonthlyNote> {
    /**
     * The wrapped model, assigned once by whichever constructor runs and handed out as the same
     * instance by getParcel.
     */
    private com.aldato.dududiary.models.DDMonthlyNote note;

    /**
     * Wraps an existing note for writing; writeToParcel dereferences it directly, so it must not
     * be null by the time the wrapper is parcelled.
     */
    public DDMonthlyNote$$Parcelable(com.aldato.dududiary.models.DDMonthlyNote monthlyNote) {
        note = monthlyNote;
    }

    @Override
    public com.aldato.dududiary.models.DDMonthlyNote getParcel() {
        return note;
    }

    /**
     * Top-level layout is draftCount, student marker and body, note-content marker and body, then
     * publishedCount; the Parcel constructor reads these in the same sequence, and moving any one
     * would shift every later read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(note.draftCount);
        if (note.student == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeStudent(note.student, parcel, flags);
        }
        if (note.monthlyNote == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeNoteContent(note.monthlyNote, parcel, flags);
        }
        parcel.writeInt(note.publishedCount);
    }

    /**
     * Rebuilds a student in the exact order writeStudent emits its fields; the caller has already
     * consumed the non-null marker, so reading starts at lastName. Each read advances the parcel
     * position, so reordering here without the matching change in writeStudent misassigns every
     * field that follows.
     */
    private com.aldato.dududiary.models.DDStudent readStudent(Parcel parcel) {
        com.aldato.dududiary.models.DDStudent student = new com.aldato.dududiary.models.DDStudent();
        student.lastName = parcel.readString();
        student.gender = parcel.readString();
        student.studentCode = parcel.readString();
        student.mainParentId = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord> classes = null;
        int classCount = parcel.readInt();
        // A negative count leaves the list null, while zero yields an empty list, so null and
        // empty survive the round trip as distinct values. For example, two records with the
        // second null arrive as 2, then 1 plus record fields, then -1, and rebuild as a two-entry
        // list whose second entry is null.
        if (classCount >= 0) {
            classes = new java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord>();
            for (int i = 0; i < classCount; i++) {
                com.aldato.dududiary.models.DDClassRecord classItem = (parcel.readInt() == -1) ? null : readClassRecord(parcel);
                classes.add(classItem);
            }
        }
        student.classes = classes;
        student.relationCode = parcel.readString();
        student.avatarUrlMedium = parcel.readString();
        student.workCollectionCount = parcel.readInt();
        student.recentNegPointsByParent = parcel.readInt();
        student.relation = parcel.readString();
        // DDUser, DDDuduAvatar and Date values travel through Java serialization rather than field
        // by field, so their own Serializable form decides what comes back.
        student.mainParent = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
        student.recentNegPointsByTeacher = parcel.readInt();
        student.classId = parcel.readInt();
        // Booleans are stored as the ints 1 or 0, and any value other than 1 reads back as false.
        student.isMyChild = parcel.readInt() == 1;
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
        // A single nested class record uses the same 1/-1 marker as list elements, and the marker
        // is read before the body.
        com.aldato.dududiary.models.DDClassRecord classRecord = (parcel.readInt() == -1) ? null : readClassRecord(parcel);
        student.classRecord = classRecord;
        student.recentPosPointsByParent = parcel.readInt();
        student.duduAvatarUrlSmall = parcel.readString();
        java.util.ArrayList<com.aldato.dududiary.models.DDUser> parents = null;
        int parentCount = parcel.readInt();
        // Parents carry no per-item marker because each entry goes through readSerializable, and
        // Android's serializable encoding records a null item by itself.
        if (parentCount >= 0) {
            parents = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
            for (int i = 0; i < parentCount; i++) {
                com.aldato.dududiary.models.DDUser parent = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
                parents.add(parent);
            }
        }
        student.parents = parents;
        student.createdAt = (java.util.Date) parcel.readSerializable();
        student.remoteId = parcel.readInt();
        student.updatedAt = (java.util.Date) parcel.readSerializable();
        student.mId = parcel.readLong();
        return student;
    }

    /**
     * Mirrors writeClassRecord field for field; readStudent reaches it both for each element of
     * classes and for the single classRecord, each time after a 1 marker.
     */
    private com.aldato.dududiary.models.DDClassRecord readClassRecord(Parcel parcel) {
        com.aldato.dududiary.models.DDClassRecord classRecord = new com.aldato.dududiary.models.DDClassRecord();
        classRecord.classCode = parcel.readString();
        classRecord.startYear = parcel.readInt();
        classRecord.createdYear = parcel.readInt();
        classRecord.isDemo = parcel.readInt() == 1;
        classRecord.endYear = parcel.readInt();
        classRecord.archived = parcel.readInt() == 1;
        classRecord.studentsCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDUser> admins = null;
        int adminCount = parcel.readInt();
        // Admins follow the same count convention as the student's classes: -1 keeps the list
        // null, 0 gives an empty list, and items are serialized with no marker.
        if (adminCount >= 0) {
            admins = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
            for (int i = 0; i < adminCount; i++) {
                com.aldato.dududiary.models.DDUser admin = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
                admins.add(admin);
            }
        }
        classRecord.classAdmins = admins;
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
     * Mirrors writeNoteContent; the photo is the only nested object, and its own marker is read
     * before the text, so a missing photo costs just one int.
     */
    private com.aldato.dududiary.models.DDNoteContent readNoteContent(Parcel parcel) {
        com.aldato.dududiary.models.DDNoteContent noteContent = new com.aldato.dududiary.models.DDNoteContent();
        noteContent.studentId = parcel.readInt();
        noteContent.date = parcel.readString();
        noteContent.teacherId = parcel.readInt();
        com.aldato.dududiary.models.DDPhoto photo = (parcel.readInt() == -1) ? null : readPhoto(parcel);
        noteContent.photo = photo;
        noteContent.text = parcel.readString();
        noteContent.published = parcel.readInt() == 1;
        noteContent.title = parcel.readString();
        noteContent.parentId = parcel.readInt();
        noteContent.remoteId = parcel.readInt();
        return noteContent;
    }

    /**
     * Mirrors writePhoto: scalar fields first, then two tag lists, photoTags before relatedTags,
     * each prefixed by a count and each element by a marker.
     */
    private com.aldato.dududiary.models.DDPhoto readPhoto(Parcel parcel) {
        com.aldato.dududiary.models.DDPhoto photo = new com.aldato.dududiary.models.DDPhoto();
        photo.scaleThumbUrl = parcel.readString();
        photo.mediumUrl = parcel.readString();
        photo.width = parcel.readInt();
        photo.largeUrl = parcel.readString();
        photo.originalUrl = parcel.readString();
        photo.thumbUrl = parcel.readString();
        photo.remoteId = parcel.readInt();
        photo.height = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> photoTags = null;
        int photoTagCount = parcel.readInt();
        if (photoTagCount >= 0) {
            photoTags = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
            for (int i = 0; i < photoTagCount; i++) {
                com.aldato.dududiary.models.DDPhotoTag photoTag = (parcel.readInt() == -1) ? null : readPhotoTag(parcel);
                photoTags.add(photoTag);
            }
        }
        photo.photoTags = photoTags;
        java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> relatedTags = null;
        int relatedTagCount = parcel.readInt();
        if (relatedTagCount >= 0) {
            relatedTags = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
            for (int i = 0; i < relatedTagCount; i++) {
                com.aldato.dududiary.models.DDPhotoTag relatedTag = (parcel.readInt() == -1) ? null : readPhotoTag(parcel);
                relatedTags.add(relatedTag);
            }
        }
        photo.relatedTags = relatedTags;
        return photo;
    }

    /**
     * A tag's optional student is read in full through readStudent, so each tagged student
     * contributes a complete student record to the parcel, followed by the tag's remoteId.
     */
    private com.aldato.dududiary.models.DDPhotoTag readPhotoTag(Parcel parcel) {
        com.aldato.dududiary.models.DDPhotoTag photoTag = new com.aldato.dududiary.models.DDPhotoTag();
        com.aldato.dududiary.models.DDStudent student = (parcel.readInt() == -1) ? null : readStudent(parcel);
        photoTag.student = student;
        photoTag.remoteId = parcel.readInt();
        return photoTag;
    }

    /**
     * Produces the layout readStudent expects; callers emit the marker and skip this method for a
     * null student, so student itself is never null here.
     */
    private void writeStudent(com.aldato.dududiary.models.DDStudent student, Parcel parcel, int flags) {
        parcel.writeString(student.lastName);
        parcel.writeString(student.gender);
        parcel.writeString(student.studentCode);
        parcel.writeInt(student.mainParentId);
        if (student.classes == null) {
            parcel.writeInt(-1);
        } else {
            // Elements get their own marker because a non-null list may still contain null
            // records, and those are written as a bare -1 with no body.
            parcel.writeInt(student.classes.size());
            for (com.aldato.dududiary.models.DDClassRecord classItem : student.classes) {
                if (classItem == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeClassRecord(classItem, parcel, flags);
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
            writeClassRecord(student.classRecord, parcel, flags);
        }
        parcel.writeInt(student.recentPosPointsByParent);
        parcel.writeString(student.duduAvatarUrlSmall);
        // Each parent goes through writeSerializable with no marker, matching the marker-free loop
        // in readStudent.
        if (student.parents == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(student.parents.size());
            for (com.aldato.dududiary.models.DDUser parent : student.parents) {
                parcel.writeSerializable(parent);
            }
        }
        parcel.writeSerializable(student.createdAt);
        parcel.writeInt(student.remoteId);
        parcel.writeSerializable(student.updatedAt);
        parcel.writeLong(student.mId);
    }

    /**
     * Writes the class-record layout that readClassRecord consumes; it is called for each list
     * element and for the student's single classRecord, always after the caller's 1 marker.
     */
    private void writeClassRecord(com.aldato.dududiary.models.DDClassRecord classRecord, Parcel parcel, int flags) {
        parcel.writeString(classRecord.classCode);
        parcel.writeInt(classRecord.startYear);
        parcel.writeInt(classRecord.createdYear);
        parcel.writeInt(classRecord.isDemo ? 1 : 0);
        parcel.writeInt(classRecord.endYear);
        parcel.writeInt(classRecord.archived ? 1 : 0);
        parcel.writeInt(classRecord.studentsCount);
        if (classRecord.classAdmins == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(classRecord.classAdmins.size());
            for (com.aldato.dududiary.models.DDUser admin : classRecord.classAdmins) {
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
     * Layout read back by readNoteContent: studentId, date and teacherId, then the optional photo,
     * then text, the published flag, title, parentId and remoteId.
     */
    private void writeNoteContent(com.aldato.dududiary.models.DDNoteContent noteContent, Parcel parcel, int flags) {
        parcel.writeInt(noteContent.studentId);
        parcel.writeString(noteContent.date);
        parcel.writeInt(noteContent.teacherId);
        if (noteContent.photo == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writePhoto(noteContent.photo, parcel, flags);
        }
        parcel.writeString(noteContent.text);
        parcel.writeInt(noteContent.published ? 1 : 0);
        parcel.writeString(noteContent.title);
        parcel.writeInt(noteContent.parentId);
        parcel.writeInt(noteContent.remoteId);
    }

    /**
     * Tag lists come after all scalar fields. An empty photoTags writes just 0 and no elements,
     * and relatedTags follows immediately with its own count.
     */
    private void writePhoto(com.aldato.dududiary.models.DDPhoto photo, Parcel parcel, int flags) {
        parcel.writeString(photo.scaleThumbUrl);
        parcel.writeString(photo.mediumUrl);
        parcel.writeInt(photo.width);
        parcel.writeString(photo.largeUrl);
        parcel.writeString(photo.originalUrl);
        parcel.writeString(photo.thumbUrl);
        parcel.writeInt(photo.remoteId);
        parcel.writeInt(photo.height);
        if (photo.photoTags == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(photo.photoTags.size());
            for (com.aldato.dududiary.models.DDPhotoTag photoTag : photo.photoTags) {
                if (photoTag == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writePhotoTag(photoTag, parcel, flags);
                }
            }
        }
        if (photo.relatedTags == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(photo.relatedTags.size());
            for (com.aldato.dududiary.models.DDPhotoTag relatedTag : photo.relatedTags) {
                if (relatedTag == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writePhotoTag(relatedTag, parcel, flags);
                }
            }
        }
    }

    /**
     * Recurses into writeStudent, which writes no photos or tags, so nesting ends with the one
     * student per tag.
     */
    private void writePhotoTag(com.aldato.dududiary.models.DDPhotoTag photoTag, Parcel parcel, int flags) {
        if (photoTag.student == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeStudent(photoTag.student, parcel, flags);
        }
        parcel.writeInt(photoTag.remoteId);
    }

    /**
     * Zero tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and those modifiers.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    private static final class ParcelCreator implements Parcelable.Creator<DDMonthlyNote$$Parcelable> {
        @Override
        public DDMonthlyNote$$Parcelable createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which performs the entire read.
            return new DDMonthlyNote$$Parcelable(parcel);
        }

        @Override
        public DDMonthlyNote$$Parcelable[] newArray(int size) {
            // Returns a new array of the requested size, filled with nulls, as Parcelable.Creator
            // requires for array unparcelling.
            return new DDMonthlyNote$$Parcelable[size];
        }
    }

    /**
     * Reads the top-level fields in writeToParcel order and stores the finished model in note; a
     * -1 marker leaves student or monthlyNote null without reading any body.
     */
    public DDMonthlyNote$$Parcelable(Parcel parcel) {
        com.aldato.dududiary.models.DDMonthlyNote monthlyNote = new com.aldato.dududiary.models.DDMonthlyNote();
        monthlyNote.draftCount = parcel.readInt();
        com.aldato.dududiary.models.DDStudent student = (parcel.readInt() == -1) ? null : readStudent(parcel);
        monthlyNote.student = student;
        com.aldato.dududiary.models.DDNoteContent noteContent = (parcel.readInt() == -1) ? null : readNoteContent(parcel);
        monthlyNote.monthlyNote = noteContent;
        monthlyNote.publishedCount = parcel.readInt();
        note = monthlyNote;
    }
}
