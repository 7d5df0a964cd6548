/*
 * Flattens a DDNoteContent into an Android Parcel and rebuilds it. The class is both a Parcelable
 * and an org.parceler ParcelWrapper, so a caller can wrap a note, hand it to anything that takes a
 * Parcelable, and unwrap it with getParcel. Writing goes down the tree through the private write
 * helpers: note, then photo, then photo tags, then student, then class record. The Parcel
 * constructor walks the same tree through the matching read helpers. A Parcel stores no field
 * names, so each write helper and its read twin must keep the same field order and marker scheme.
 * Adding, removing or reordering one field on either side shifts every later read.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

public class DDNoteContent$$Parcelable implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDNoteContent> {

  /**
   * The note being carried. Either constructor sets it, and getParcel returns it unchanged.
   */
  private com.aldato.dududiary.models.DDNoteContent dDNoteContent;

  /**
   * Wraps an existing note by reference without copying it, so later changes to the note show up
   * when writeToParcel runs.
   */
  public DDNoteContent$$Parcelable(com.aldato.dududiary.models.DDNoteContent dDNoteContent) {
    this.dDNoteContent = dDNoteContent;
  }

  // Nullable values and lists are prefixed with a marker: -1 for null, otherwise 1 or the list size.
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The wrapped note must be non-null, because every field is read from it directly. Ints are
    // written bare and strings go through writeString, which accepts null, so the photo is the
    // only note field that needs an explicit marker.
    parcel.writeInt(dDNoteContent.studentId);
    parcel.writeString(dDNoteContent.date);
    parcel.writeInt(dDNoteContent.teacherId);
    // Example: a note without a photo writes just -1 here and moves straight on to text. A note
    // with a photo writes 1 and then every DDPhoto field.
    if (dDNoteContent.photo == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDPhoto(dDNoteContent.photo, parcel, flags);
    }
    parcel.writeString(dDNoteContent.text);
    // Booleans are stored as 1 or 0 because the reader turns them back with == 1.
    parcel.writeInt(dDNoteContent.published ? 1 : 0);
    parcel.writeString(dDNoteContent.title);
    parcel.writeInt(dDNoteContent.parentId);
    parcel.writeInt(dDNoteContent.remoteId);
  }

  /**
   * Writes the scalar photo fields first, then the two tag lists. Each list is -1 when null,
   * otherwise its size. The size is followed by a marker for each element and, when the element is
   * present, its body, so a null element inside a list comes back as null.
   */
  private void writeDDPhoto(com.aldato.dududiary.models.DDPhoto dDPhoto, Parcel parcel, int flags) {
    parcel.writeString(dDPhoto.scaleThumbUrl);
    parcel.writeString(dDPhoto.mediumUrl);
    parcel.writeInt(dDPhoto.width);
    parcel.writeString(dDPhoto.largeUrl);
    parcel.writeString(dDPhoto.originalUrl);
    parcel.writeString(dDPhoto.thumbUrl);
    parcel.writeInt(dDPhoto.remoteId);
    parcel.writeInt(dDPhoto.height);
    // Example: tags [null, t] write 2, -1, 1 and then the fields of t. readDDPhoto reads 2, adds
    // null for the -1, and reads t after the 1, which rebuilds a two-element list.
    if (dDPhoto.photoTags == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(dDPhoto.photoTags.size());
      for (com.aldato.dududiary.models.DDPhotoTag dDPhotoTag : dDPhoto.photoTags) {
        if (dDPhotoTag == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDPhotoTag(dDPhotoTag, parcel, flags);
        }
      }
    }
    if (dDPhoto.relatedTags == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(dDPhoto.relatedTags.size());
      for (com.aldato.dududiary.models.DDPhotoTag dDPhotoTag : dDPhoto.relatedTags) {
        if (dDPhotoTag == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDPhotoTag(dDPhotoTag, parcel, flags);
        }
      }
    }
  }

  /**
   * A tag body is an optional student (marker, then fields) followed by the tag's remoteId. The
   * student comes first, so readDDPhotoTag must read it before remoteId.
   */
  private void writeDDPhotoTag(com.aldato.dududiary.models.DDPhotoTag dDPhotoTag, Parcel parcel, int flags) {
    if (dDPhotoTag.student == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDStudent(dDPhotoTag.student, parcel, flags);
    }
    parcel.writeInt(dDPhotoTag.remoteId);
  }

  /**
   * Writes the student's fields in a fixed order that readDDStudent follows. classes and
   * classRecord reuse writeDDClassRecord with the same markers. DDUser, DDDuduAvatar and Date
   * values go through Java serialization instead of being written field by field.
   */
  private void writeDDStudent(com.aldato.dududiary.models.DDStudent dDStudent, Parcel parcel, int flags) {
    parcel.writeString(dDStudent.lastName);
    parcel.writeString(dDStudent.gender);
    parcel.writeString(dDStudent.studentCode);
    parcel.writeInt(dDStudent.mainParentId);
    if (dDStudent.classes == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(dDStudent.classes.size());
      for (com.aldato.dududiary.models.DDClassRecord dDClassRecord : dDStudent.classes) {
        if (dDClassRecord == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDClassRecord(dDClassRecord, parcel, flags);
        }
      }
    }
    parcel.writeString(dDStudent.relationCode);
    parcel.writeString(dDStudent.avatarUrlMedium);
    parcel.writeInt(dDStudent.workCollectionCount);
    parcel.writeInt(dDStudent.recentNegPointsByParent);
    parcel.writeString(dDStudent.relation);
    // writeSerializable takes a Serializable, so this line compiles only while DDUser implements
    // Serializable.
    parcel.writeSerializable(dDStudent.mainParent);
    parcel.writeInt(dDStudent.recentNegPointsByTeacher);
    parcel.writeInt(dDStudent.classId);
    parcel.writeInt(dDStudent.isMyChild ? 1 : 0);
    parcel.writeString(dDStudent.avatarUrlSmall);
    parcel.writeString(dDStudent.avatarFilePath);
    parcel.writeString(dDStudent.nickname);
    parcel.writeInt(dDStudent.recentPointsByParent);
    parcel.writeString(dDStudent.pinyinAbbr);
    parcel.writeString(dDStudent.duduAvatarUrlMedium);
    parcel.writeInt(dDStudent.recentPointsByTeacher);
    parcel.writeSerializable(dDStudent.duduAvatar);
    parcel.writeString(dDStudent.fullName);
    parcel.writeString(dDStudent.duduAvatarUrlAnim);
    parcel.writeString(dDStudent.dateOfBirth);
    parcel.writeInt(dDStudent.recentPosPointsByTeacher);
    parcel.writeString(dDStudent.firstName);
    parcel.writeInt(dDStudent.healthRecordCount);
    if (dDStudent.classRecord == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDClassRecord(dDStudent.classRecord, parcel, flags);
    }
    parcel.writeInt(dDStudent.recentPosPointsByParent);
    parcel.writeString(dDStudent.duduAvatarUrlSmall);
    // Unlike the tag and class lists, parent entries get no per-element marker. The count is
    // followed directly by that many serialized users, and readDDStudent reads exactly that many.
    if (dDStudent.parents == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(dDStudent.parents.size());
      for (com.aldato.dududiary.models.DDUser dDUser : dDStudent.parents) {
        parcel.writeSerializable(dDUser);
      }
    }
    parcel.writeSerializable(dDStudent.createdAt);
    parcel.writeInt(dDStudent.remoteId);
    parcel.writeSerializable(dDStudent.updatedAt);
    // mId is a long written last. readDDStudent reads it with readLong, so the widths on both
    // sides must match.
    parcel.writeLong(dDStudent.mId);
  }

  /**
   * The only nested objects in a class record are the admins. Their list uses the same layout as
   * the student's parents: the size, then the serialized users.
   */
  private void writeDDClassRecord(com.aldato.dududiary.models.DDClassRecord dDClassRecord, Parcel parcel, int flags) {
    parcel.writeString(dDClassRecord.classCode);
    parcel.writeInt(dDClassRecord.startYear);
    parcel.writeInt(dDClassRecord.createdYear);
    parcel.writeInt(dDClassRecord.isDemo ? 1 : 0);
    parcel.writeInt(dDClassRecord.endYear);
    parcel.writeInt(dDClassRecord.archived ? 1 : 0);
    parcel.writeInt(dDClassRecord.studentsCount);
    if (dDClassRecord.classAdmins == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(dDClassRecord.classAdmins.size());
      for (com.aldato.dududiary.models.DDUser dDUser : dDClassRecord.classAdmins) {
        parcel.writeSerializable(dDUser);
      }
    }
    parcel.writeString(dDClassRecord.adminNames);
    parcel.writeInt(dDClassRecord.schoolId);
    parcel.writeInt(dDClassRecord.grade);
    parcel.writeString(dDClassRecord.name);
    parcel.writeString(dDClassRecord.schoolName);
    parcel.writeSerializable(dDClassRecord.createdAt);
    parcel.writeInt(dDClassRecord.remoteId);
    parcel.writeSerializable(dDClassRecord.updatedAt);
    parcel.writeLong(dDClassRecord.mId);
  }

  /**
   * Returns 0 because the written data holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns the wrapped note. After unmarshalling, this is the new instance built by the Parcel
   * constructor.
   */
  @Override
  public com.aldato.dududiary.models.DDNoteContent getParcel() {
    return dDNoteContent;
  }

  /**
   * Android looks up this public static CREATOR field to unmarshal the class. It only delegates to
   * the Parcel constructor.
   */
  public static final CreatorImpl CREATOR = new CreatorImpl();

  private static final class CreatorImpl implements Parcelable.Creator<DDNoteContent$$Parcelable> {
    @Override
    public DDNoteContent$$Parcelable createFromParcel(Parcel parcel) {
      return new DDNoteContent$$Parcelable(parcel);
    }

    @Override
    public DDNoteContent$$Parcelable[] newArray(int size) {
      return new DDNoteContent$$Parcelable[size];
    }
  }

  /**
   * Builds a new note and reads its fields in exactly the order writeToParcel wrote them. The
   * photo marker is compared with -1, so any other value, normally 1, leads into readDDPhoto.
   */
  public DDNoteContent$$Parcelable(Parcel parcel) {
    this.dDNoteContent = new com.aldato.dududiary.models.DDNoteContent();
    dDNoteContent.studentId = parcel.readInt();
    dDNoteContent.date = parcel.readString();
    dDNoteContent.teacherId = parcel.readInt();
    dDNoteContent.photo = parcel.readInt() == -1 ? null : readDDPhoto(parcel);
    dDNoteContent.text = parcel.readString();
    dDNoteContent.published = parcel.readInt() == 1;
    dDNoteContent.title = parcel.readString();
    dDNoteContent.parentId = parcel.readInt();
    dDNoteContent.remoteId = parcel.readInt();
  }

  /**
   * Reads the scalars, then the two tag lists. A negative count means the list was null, zero
   * gives an empty list, and each element's own marker chooses between null and readDDPhotoTag.
   * Both lists are attached to the photo only after both are read, which is harmless because the
   * parcel position alone decides what is read next.
   */
  private com.aldato.dududiary.models.DDPhoto readDDPhoto(Parcel parcel) {
    com.aldato.dududiary.models.DDPhoto dDPhoto = new com.aldato.dududiary.models.DDPhoto();
    dDPhoto.scaleThumbUrl = parcel.readString();
    dDPhoto.mediumUrl = parcel.readString();
    dDPhoto.width = parcel.readInt();
    dDPhoto.largeUrl = parcel.readString();
    dDPhoto.originalUrl = parcel.readString();
    dDPhoto.thumbUrl = parcel.readString();
    dDPhoto.remoteId = parcel.readInt();
    dDPhoto.height = parcel.readInt();
    java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> photoTags;
    int photoTagCount = parcel.readInt();
    if (photoTagCount < 0) {
      photoTags = null;
    } else {
      photoTags = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
      for (int i = 0; i < photoTagCount; i++) {
        com.aldato.dududiary.models.DDPhotoTag dDPhotoTag;
        dDPhotoTag = parcel.readInt() == -1 ? null : readDDPhotoTag(parcel);
        photoTags.add(dDPhotoTag);
      }
    }
    java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> relatedTags;
    int relatedTagCount = parcel.readInt();
    if (relatedTagCount < 0) {
      relatedTags = null;
    } else {
      relatedTags = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
      for (int i = 0; i < relatedTagCount; i++) {
        com.aldato.dududiary.models.DDPhotoTag dDPhotoTag;
        dDPhotoTag = parcel.readInt() == -1 ? null : readDDPhotoTag(parcel);
        relatedTags.add(dDPhotoTag);
      }
    }
    dDPhoto.photoTags = photoTags;
    dDPhoto.relatedTags = relatedTags;
    return dDPhoto;
  }

  private com.aldato.dududiary.models.DDPhotoTag readDDPhotoTag(Parcel parcel) {
    com.aldato.dududiary.models.DDPhotoTag dDPhotoTag = new com.aldato.dududiary.models.DDPhotoTag();
    dDPhotoTag.student = parcel.readInt() == -1 ? null : readDDStudent(parcel);
    dDPhotoTag.remoteId = parcel.readInt();
    return dDPhotoTag;
  }

  /**
   * Mirrors writeDDStudent field by field. Serialized values are cast back to DDUser, DDDuduAvatar
   * or Date, and classes and classRecord reuse readDDClassRecord.
   */
  private com.aldato.dududiary.models.DDStudent readDDStudent(Parcel parcel) {
    com.aldato.dududiary.models.DDStudent dDStudent = new com.aldato.dududiary.models.DDStudent();
    dDStudent.lastName = parcel.readString();
    dDStudent.gender = parcel.readString();
    dDStudent.studentCode = parcel.readString();
    dDStudent.mainParentId = parcel.readInt();
    java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord> classes;
    int classCount = parcel.readInt();
    if (classCount < 0) {
      classes = null;
    } else {
      classes = new java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord>();
      for (int i = 0; i < classCount; i++) {
        com.aldato.dududiary.models.DDClassRecord dDClassRecord;
        dDClassRecord = parcel.readInt() == -1 ? null : readDDClassRecord(parcel);
        classes.add(dDClassRecord);
      }
    }
    dDStudent.classes = classes;
    dDStudent.relationCode = parcel.readString();
    dDStudent.avatarUrlMedium = parcel.readString();
    dDStudent.workCollectionCount = parcel.readInt();
    dDStudent.recentNegPointsByParent = parcel.readInt();
    dDStudent.relation = parcel.readString();
    dDStudent.mainParent = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
    dDStudent.recentNegPointsByTeacher = parcel.readInt();
    dDStudent.classId = parcel.readInt();
    dDStudent.isMyChild = parcel.readInt() == 1;
    dDStudent.avatarUrlSmall = parcel.readString();
    dDStudent.avatarFilePath = parcel.readString();
    dDStudent.nickname = parcel.readString();
    dDStudent.recentPointsByParent = parcel.readInt();
    dDStudent.pinyinAbbr = parcel.readString();
    dDStudent.duduAvatarUrlMedium = parcel.readString();
    dDStudent.recentPointsByTeacher = parcel.readInt();
    dDStudent.duduAvatar = (com.aldato.dududiary.models.DDDuduAvatar) parcel.readSerializable();
    dDStudent.fullName = parcel.readString();
    dDStudent.duduAvatarUrlAnim = parcel.readString();
    dDStudent.dateOfBirth = parcel.readString();
    dDStudent.recentPosPointsByTeacher = parcel.readInt();
    dDStudent.firstName = parcel.readString();
    dDStudent.healthRecordCount = parcel.readInt();
    dDStudent.classRecord = parcel.readInt() == -1 ? null : readDDClassRecord(parcel);
    dDStudent.recentPosPointsByParent = parcel.readInt();
    dDStudent.duduAvatarUrlSmall = parcel.readString();
    java.util.ArrayList<com.aldato.dududiary.models.DDUser> parents;
    // parentCount comes straight from the parcel. Each pass reads one serialized user with no
    // marker, matching writeDDStudent.
    int parentCount = parcel.readInt();
    if (parentCount < 0) {
      parents = null;
    } else {
      parents = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
      for (int i = 0; i < parentCount; i++) {
        com.aldato.dududiary.models.DDUser dDUser;
        dDUser = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
        parents.add(dDUser);
      }
    }
    dDStudent.parents = parents;
    dDStudent.createdAt = (Date) parcel.readSerializable();
    dDStudent.remoteId = parcel.readInt();
    dDStudent.updatedAt = (Date) parcel.readSerializable();
    dDStudent.mId = parcel.readLong();
    return dDStudent;
  }

  /**
   * Mirrors writeDDClassRecord. isDemo and archived come back true only when the stored int is 1.
   */
  private com.aldato.dududiary.models.DDClassRecord readDDClassRecord(Parcel parcel) {
    com.aldato.dududiary.models.DDClassRecord dDClassRecord = new com.aldato.dududiary.models.DDClassRecord();
    dDClassRecord.classCode = parcel.readString();
    dDClassRecord.startYear = parcel.readInt();
    dDClassRecord.createdYear = parcel.readInt();
    dDClassRecord.isDemo = parcel.readInt() == 1;
    dDClassRecord.endYear = parcel.readInt();
    dDClassRecord.archived = parcel.readInt() == 1;
    dDClassRecord.studentsCount = parcel.readInt();
    java.util.ArrayList<com.aldato.dududiary.models.DDUser> classAdmins;
    int adminCount = parcel.readInt();
    if (adminCount < 0) {
      classAdmins = null;
    } else {
      classAdmins = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
      for (int i = 0; i < adminCount; i++) {
        com.aldato.dududiary.models.DDUser dDUser;
        dDUser = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
        classAdmins.add(dDUser);
      }
    }
    dDClassRecord.classAdmins = classAdmins;
    dDClassRecord.adminNames = parcel.readString();
    dDClassRecord.schoolId = parcel.readInt();
    dDClassRecord.grade = parcel.readInt();
    dDClassRecord.name = parcel.readString();
    dDClassRecord.schoolName = parcel.readString();
    dDClassRecord.createdAt = (Date) parcel.readSerializable();
    dDClassRecord.remoteId = parcel.readInt();
    dDClassRecord.updatedAt = (Date) parcel.readSerializable();
    dDClassRecord.mId = parcel.readLong();
    return dDClassRecord;
  }
}
