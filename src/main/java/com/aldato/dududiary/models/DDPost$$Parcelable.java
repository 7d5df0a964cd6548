/*
 * Converts a DDPost, together with the students, class records, photos, photo tags and post meta
 * nested inside it, to and from an Android Parcel. Lists of comments, mentions, likes, parents and
 * class admins are stored as a count followed by each element written as a Serializable. Nested
 * students, class records, photos, photo tags and meta are written field by field by the private
 * write helpers and rebuilt by the matching read helpers. writeToParcel and the Parcel constructor
 * must visit the same fields in the same order, because the parcel carries no field names. A null
 * list is marked by a count of -1 and a null nested object by a -1 flag instead of 1.
 */
package com.aldato.dududiary.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Implements ParcelWrapper from the Parceler library, so callers can wrap a DDPost in this class,
 * pass it across an Android Parcel and take the DDPost back out with getParcel.
 */
public class DDPost$$Parcelable
    implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDPost>
{

    /**
     * The single wrapped post, set by one of the two constructors; writeToParcel reads it and
     * getParcel returns it.
     */
    private com.aldato.dududiary.models.DDPost post;

    /**
     * Keeps the caller's reference rather than a copy, so writeToParcel records the post's fields
     * as they are when it runs, not as they were at wrapping time.
     */
    public DDPost$$Parcelable(
        com.aldato.dududiary.models.DDPost post)
    {
        this.post = post;
    }

    /**
     * The write order here is a contract with the Parcel constructor below: every write must have
     * a read of the same type at the same position, so adding, removing or moving a field on one
     * side only shifts every later read and corrupts the rest of the post.
     */
    public void writeToParcel(
        android.os.Parcel parcel, int flags)
    {
        // A null list is marked by -1; otherwise its size is written, then each element. For two
        // comments the parcel gets 2, comment1, comment2; an empty list writes 0 and no elements,
        // and is read back as an empty list rather than null.
        if (post.comments
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(post.comments.size());
            for (com.aldato.dududiary.models.DDComment comment
                : post.comments)
            {
                parcel.writeSerializable(
                    comment);
            }
        }
        parcel.writeSerializable(post.endDate);
        parcel.writeString(post.subject);
        parcel.writeSerializable(post.author);
        // A single nested object is preceded by a flag: -1 for null, or 1 followed by all of its
        // fields written inline by the helper.
        if (post.privateForStudent
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writeStudent(post.privateForStudent, parcel, flags);
        }
        parcel.writeSerializable(post.video);
        parcel.writeString(post.type);
        // Unlike comments, photos are written field by field, so each element gets its own -1 or 1
        // flag. A list of [photo, null] writes 2, then 1 and the photo's fields, then -1, and is
        // read back with the null kept in place.
        if (post.photos
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(post.photos.size());
            for (com.aldato.dududiary.models.DDPhoto photo
                : post.photos)
            {
                if (photo
                    == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writePhoto(photo, parcel, flags);
                }
            }
        }
        // Booleans go out as the int 1 or 0; the reader treats only 1 as true.
        parcel.writeInt(post.liked ? 1 : 0);
        parcel.writeInt(post.remoteId);
        parcel.writeSerializable(post.createdAt);
        parcel.writeInt(post.likesCount);
        parcel.writeString(post.sharedUrl);
        parcel.writeInt(post.commentsCount);
        parcel.writeSerializable(post.pointRecord);
        // Same -1 or 1 presence flag as privateForStudent; the meta fields follow only when the
        // flag is 1.
        if (post.meta
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writePostMeta(post.meta, parcel, flags);
        }
        // Mentions use the same count-then-Serializable layout as comments.
        if (post.mentions
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(post.mentions.size());
            for (com.aldato.dududiary.models.DDMention mention
                : post.mentions)
            {
                parcel.writeSerializable(
                    mention);
            }
        }
        parcel.writeInt(post.likeId);
        parcel.writeString(post.text);
        parcel.writeSerializable(post.startDate);
        parcel.writeString(post.htmlText);
        parcel.writeSerializable(post.updatedAt);
        // Likes are the last value of the post, matching the last read in the Parcel constructor.
        if (post.likes
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(post.likes.size());
            for (com.aldato.dududiary.models.DDLike like
                : post.likes)
            {
                parcel.writeSerializable(
                    like);
            }
        }
    }

    /**
     * Called both for the post's privateForStudent and from writePhotoTag, so a student can appear
     * at several depths of one parcel; its field order must stay the same as readStudent's.
     */
    private void writeStudent(
        com.aldato.dududiary.models.DDStudent student,
        android.os.Parcel parcel, int i)
    {
        parcel.writeString(student.lastName);
        parcel.writeString(student.gender);
        parcel.writeString(student.studentCode);
        parcel.writeInt(student.mainParentId);
        // Each class in the list gets its own presence flag before its fields, so null entries
        // survive the round trip.
        if (student.classes
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(student.classes.size());
            for (com.aldato.dududiary.models.DDClassRecord classRecord
                : student.classes)
            {
                if (classRecord
                    == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writeClassRecord(
                        classRecord,
                        parcel, i);
                }
            }
        }
        parcel.writeString(student.relationCode);
        parcel.writeString(student.avatarUrlMedium);
        parcel.writeInt(student.workCollectionCount);
        parcel.writeInt(student.recentNegPointsByParent);
        parcel.writeString(student.relation);
        // The main parent is stored whole as a Serializable rather than field by field.
        parcel.writeSerializable(
            student.mainParent);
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
        // The student's own classRecord shares writeClassRecord with the entries of the classes
        // list, so both use the same layout.
        if (student.classRecord
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writeClassRecord(
                student.classRecord,
                parcel, i);
        }
        parcel.writeInt(student.recentPosPointsByParent);
        parcel.writeString(student.duduAvatarUrlSmall);
        // Parents use the count-then-Serializable layout; a null list writes -1.
        if (student.parents
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(student.parents.size());
            for (com.aldato.dududiary.models.DDUser user
                : student.parents)
            {
                parcel.writeSerializable(
                    user);
            }
        }
        parcel.writeSerializable(student.createdAt);
        parcel.writeInt(student.remoteId);
        parcel.writeSerializable(student.updatedAt);
        // mId is written last as a long; readStudent must end with readLong to stay aligned.
        parcel.writeLong(student.mId);
    }

    /**
     * Used for each entry of a student's classes list and for the student's single classRecord;
     * the layout must match readClassRecord.
     */
    private void writeClassRecord(
        com.aldato.dududiary.models.DDClassRecord classRecord,
        android.os.Parcel parcel, int i)
    {
        parcel.writeString(classRecord.classCode);
        parcel.writeInt(classRecord.startYear);
        parcel.writeInt(classRecord.createdYear);
        // isDemo and archived are each stored as 1 or 0.
        parcel.writeInt(classRecord.isDemo ? 1 : 0);
        parcel.writeInt(classRecord.endYear);
        parcel.writeInt(classRecord.archived ? 1 : 0);
        parcel.writeInt(classRecord.studentsCount);
        // Class admins use the count-then-Serializable layout, with -1 for a null list.
        if (classRecord.classAdmins
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(classRecord.classAdmins.size());
            for (com.aldato.dududiary.models.DDUser user
                : classRecord.classAdmins)
            {
                parcel.writeSerializable(
                    user);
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
     * Writes the photo's URLs and size first, then its two tag lists, each with its own count or
     * -1, and within each list a per-tag presence flag.
     */
    private void writePhoto(
        com.aldato.dududiary.models.DDPhoto photo,
        android.os.Parcel parcel, int i)
    {
        parcel.writeString(photo.scaleThumbUrl);
        parcel.writeString(photo.mediumUrl);
        parcel.writeInt(photo.width);
        parcel.writeString(photo.largeUrl);
        parcel.writeString(photo.originalUrl);
        parcel.writeString(photo.thumbUrl);
        parcel.writeInt(photo.remoteId);
        parcel.writeInt(photo.height);
        // photoTags and relatedTags share one encoding and both call writePhotoTag, so a change to
        // either must also be made in readPhoto.
        if (photo.photoTags
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(photo.photoTags.size());
            for (com.aldato.dududiary.models.DDPhotoTag tag
                : photo.photoTags)
            {
                if (tag
                    == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writePhotoTag(
                        tag,
                        parcel, i);
                }
            }
        }
        if (photo.relatedTags
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(photo.relatedTags.size());
            for (com.aldato.dududiary.models.DDPhotoTag tag
                : photo.relatedTags)
            {
                if (tag
                    == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writePhotoTag(
                        tag,
                        parcel, i);
                }
            }
        }
    }

    /**
     * A tag holds an optional student behind a -1 or 1 flag, giving the chain post to photo to tag
     * to student to class record, followed by the tag's remoteId.
     */
    private void writePhotoTag(
        com.aldato.dududiary.models.DDPhotoTag tag,
        android.os.Parcel parcel, int i)
    {
        if (tag.student
            == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writeStudent(
                tag.student,
                parcel, i);
        }
        parcel.writeInt(tag.remoteId);
    }

    /**
     * Writes only scalar fields with no flags inside; the presence of meta itself is flagged by
     * the caller.
     */
    private void writePostMeta(
        com.aldato.dududiary.models.DDPostMeta meta,
        android.os.Parcel parcel, int i)
    {
        parcel.writeInt(meta.evaluationId);
        parcel.writeString(meta.evaluationType);
        parcel.writeString(meta.url);
        parcel.writeInt(meta.taskId);
        parcel.writeString(meta.generalMonthlyNoteDate);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same DDPost instance held in the post field, whether it was wrapped or rebuilt
     * from a parcel.
     */
    public com.aldato.dududiary.models.DDPost getParcel() {
        return post;
    }

    /**
     * Android locates this public static field by the name CREATOR to rebuild the wrapper when the
     * parcel is read back.
     */
    public static final Parcelable.Creator<com.aldato.dududiary.models.DDPost$$Parcelable> CREATOR
    = new Parcelable.Creator<com.aldato.dududiary.models.DDPost$$Parcelable>() {
        @Override
        public com.aldato.dududiary.models.DDPost$$Parcelable createFromParcel(
            android.os.Parcel parcel)
        {
            // Delegates to the Parcel constructor, which reads the fields in writeToParcel's
            // order.
            return new DDPost$$Parcelable(parcel);
        }

        @Override
        public com.aldato.dududiary.models.DDPost$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new DDPost$$Parcelable[size];
        }
    };

    /**
     * Builds a fresh DDPost and fills it from the parcel in exactly the order writeToParcel used,
     * so it must be read from a parcel written by this class.
     */
    public DDPost$$Parcelable(
        android.os.Parcel parcel)
    {
        post = new com.aldato.dududiary.models.DDPost();
        // Any negative count means the list was null; a count of 0 yields an empty list. With a
        // count of 3 the loop reads three Serializables and casts each to DDComment.
        int commentCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDComment> comments;
        if (commentCount < 0) {
            comments
                = null;
        } else {
            comments
                = new java.util.ArrayList<com.aldato.dududiary.models.DDComment>();
            for (int index = 0; index < commentCount; index++)
                comments
                    .add((com.aldato.dududiary.models.DDComment)parcel.readSerializable());
        }
        post.comments = comments;
        post.endDate
            = (java.util.Date)parcel.readSerializable();
        post.subject = parcel.readString();
        post.author
            = (com.aldato.dududiary.models.DDUser)parcel.readSerializable();
        // Only an exact -1 means absent; the writer's other value, 1, leads into reading the
        // student's fields.
        if (parcel.readInt() == -1) {
            post.privateForStudent
                = null;
        } else {
            post.privateForStudent
                = readStudent(parcel);
        }
        post.video
            = (com.aldato.dududiary.models.DDVideo)parcel.readSerializable();
        post.type = parcel.readString();
        int photoCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDPhoto> photos;
        if (photoCount < 0) {
            photos
                = null;
        } else {
            photos
                = new java.util.ArrayList<com.aldato.dududiary.models.DDPhoto>();
            // Each photo is read behind its own flag, so a -1 adds null to the list and keeps the
            // indexes the same as in the written list.
            for (int index = 0; index < photoCount; index++) {
                com.aldato.dududiary.models.DDPhoto photo;
                if (parcel.readInt() == -1) {
                    photo
                        = null;
                } else {
                    photo
                        = readPhoto(parcel);
                }
                photos
                    .add(photo);
            }
        }
        post.photos = photos;
        // Only an exact 1 gives true, matching the 1 or 0 written for liked.
        post.liked = parcel.readInt() == 1;
        post.remoteId = parcel.readInt();
        post.createdAt
            = (java.util.Date)parcel.readSerializable();
        post.likesCount = parcel.readInt();
        post.sharedUrl = parcel.readString();
        post.commentsCount = parcel.readInt();
        post.pointRecord
            = (com.aldato.dududiary.models.DDPointRecord)parcel.readSerializable();
        // Meta is read only when its flag is not -1, mirroring writePostMeta's place in the write
        // order.
        if (parcel.readInt() == -1) {
            post.meta
                = null;
        } else {
            post.meta
                = readPostMeta(parcel);
        }
        // Mentions come back as DDMention objects from Serializables, one per counted entry.
        int mentionCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDMention> mentions;
        if (mentionCount < 0) {
            mentions
                = null;
        } else {
            mentions
                = new java.util.ArrayList<com.aldato.dududiary.models.DDMention>();
            for (int index = 0; index < mentionCount; index++)
                mentions
                    .add((com.aldato.dududiary.models.DDMention)parcel.readSerializable());
        }
        post.mentions = mentions;
        post.likeId = parcel.readInt();
        post.text = parcel.readString();
        post.startDate
            = (java.util.Date)parcel.readSerializable();
        post.htmlText = parcel.readString();
        post.updatedAt
            = (java.util.Date)parcel.readSerializable();
        // Likes are the final item, so nothing of the post may follow them in the parcel.
        int likeCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDLike> likes;
        if (likeCount < 0) {
            likes
                = null;
        } else {
            likes
                = new java.util.ArrayList<com.aldato.dududiary.models.DDLike>();
            for (int index = 0; index < likeCount; index++)
                likes
                    .add((com.aldato.dududiary.models.DDLike)parcel.readSerializable());
        }
        post.likes = likes;
    }

    /**
     * Inverse of writeStudent, reading every field in the same order; it is reached from the
     * post's privateForStudent and from readPhotoTag.
     */
    private com.aldato.dududiary.models.DDStudent readStudent(
        android.os.Parcel parcel)
    {
        com.aldato.dududiary.models.DDStudent student
            = new com.aldato.dududiary.models.DDStudent();
        student.lastName = parcel.readString();
        student.gender = parcel.readString();
        student.studentCode = parcel.readString();
        student.mainParentId = parcel.readInt();
        // A negative count leaves classes null; otherwise each entry is read behind a -1 or 1
        // flag, with readClassRecord for present ones.
        int classCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord> classes;
        if (classCount < 0) {
            classes
                = null;
        } else {
            classes
                = new java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord>();
            for (int index = 0; index < classCount; index++) {
                com.aldato.dududiary.models.DDClassRecord classRecord;
                if (parcel.readInt() == -1) {
                    classRecord
                        = null;
                } else {
                    classRecord
                        = readClassRecord(parcel);
                }
                classes
                    .add(classRecord);
            }
        }
        student.classes = classes;
        student.relationCode
            = parcel.readString();
        student.avatarUrlMedium
            = parcel.readString();
        student.workCollectionCount
            = parcel.readInt();
        student.recentNegPointsByParent
            = parcel.readInt();
        student.relation = parcel.readString();
        // mainParent comes back through readSerializable and is cast to DDUser.
        student.mainParent
            = (com.aldato.dududiary.models.DDUser)parcel.readSerializable();
        student.recentNegPointsByTeacher
            = parcel.readInt();
        student.classId = parcel.readInt();
        student.isMyChild
            = parcel.readInt() == 1;
        student.avatarUrlSmall
            = parcel.readString();
        student.avatarFilePath = parcel.readString();
        student.nickname = parcel.readString();
        student.recentPointsByParent
            = parcel.readInt();
        student.pinyinAbbr = parcel.readString();
        student.duduAvatarUrlMedium
            = parcel.readString();
        student.recentPointsByTeacher
            = parcel.readInt();
        student.duduAvatar
            = (com.aldato.dududiary.models.DDDuduAvatar)parcel.readSerializable();
        student.fullName = parcel.readString();
        student.duduAvatarUrlAnim
            = parcel.readString();
        student.dateOfBirth = parcel.readString();
        student.recentPosPointsByTeacher
            = parcel.readInt();
        student.firstName = parcel.readString();
        student.healthRecordCount
            = parcel.readInt();
        // The student's own classRecord has a presence flag separate from the classes list, just
        // as in writeStudent.
        if (parcel.readInt() == -1) {
            student.classRecord
                = null;
        } else {
            student.classRecord
                = readClassRecord(parcel);
        }
        student.recentPosPointsByParent
            = parcel.readInt();
        student.duduAvatarUrlSmall
            = parcel.readString();
        // Parents are read as count-then-Serializable DDUser entries, with a negative count
        // meaning null.
        int parentCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDUser> parents;
        if (parentCount < 0) {
            parents
                = null;
        } else {
            parents
                = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
            for (int index = 0; index < parentCount; index++)
                parents
                    .add((com.aldato.dududiary.models.DDUser)parcel.readSerializable());
        }
        student.parents = parents;
        student.createdAt
            = (java.util.Date)parcel.readSerializable();
        student.remoteId = parcel.readInt();
        student.updatedAt
            = (java.util.Date)parcel.readSerializable();
        // The trailing long matches writeStudent's last write of mId.
        student.mId = parcel.readLong();
        return student;
    }

    /**
     * Inverse of writeClassRecord; isDemo and archived are true only for an exact 1.
     */
    private com.aldato.dududiary.models.DDClassRecord readClassRecord(
        android.os.Parcel parcel)
    {
        com.aldato.dududiary.models.DDClassRecord classRecord
            = new com.aldato.dududiary.models.DDClassRecord();
        classRecord.classCode
            = parcel.readString();
        classRecord.startYear = parcel.readInt();
        classRecord.createdYear = parcel.readInt();
        classRecord.isDemo = parcel.readInt() == 1;
        classRecord.endYear = parcel.readInt();
        classRecord.archived = parcel.readInt() == 1;
        classRecord.studentsCount
            = parcel.readInt();
        // Admin count below 0 restores a null list; otherwise that many DDUser Serializables are
        // read.
        int adminCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDUser> classAdmins;
        if (adminCount < 0) {
            classAdmins
                = null;
        } else {
            classAdmins
                = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
            for (int index = 0; index < adminCount; index++)
                classAdmins
                    .add((com.aldato.dududiary.models.DDUser)parcel.readSerializable());
        }
        classRecord.classAdmins = classAdmins;
        classRecord.adminNames = parcel.readString();
        classRecord.schoolId = parcel.readInt();
        classRecord.grade = parcel.readInt();
        classRecord.name = parcel.readString();
        classRecord.schoolName = parcel.readString();
        classRecord.createdAt
            = (java.util.Date)parcel.readSerializable();
        classRecord.remoteId = parcel.readInt();
        classRecord.updatedAt
            = (java.util.Date)parcel.readSerializable();
        classRecord.mId = parcel.readLong();
        return classRecord;
    }

    /**
     * Inverse of writePhoto: scalars first, then photoTags and relatedTags, each with its own
     * count.
     */
    private com.aldato.dududiary.models.DDPhoto readPhoto(
        android.os.Parcel parcel)
    {
        com.aldato.dududiary.models.DDPhoto photo
            = new com.aldato.dududiary.models.DDPhoto();
        photo.scaleThumbUrl
            = parcel.readString();
        photo.mediumUrl
            = parcel.readString();
        photo.width = parcel.readInt();
        photo.largeUrl = parcel.readString();
        photo.originalUrl
            = parcel.readString();
        photo.thumbUrl = parcel.readString();
        photo.remoteId = parcel.readInt();
        photo.height = parcel.readInt();
        int photoTagCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> photoTags;
        if (photoTagCount < 0) {
            photoTags
                = null;
        } else {
            photoTags
                = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
            for (int index = 0; index < photoTagCount; index++) {
                com.aldato.dududiary.models.DDPhotoTag tag;
                if (parcel.readInt() == -1) {
                    tag
                        = null;
                } else {
                    tag
                        = readPhotoTag(parcel);
                }
                photoTags
                    .add(tag);
            }
        }
        photo.photoTags = photoTags;
        // relatedTags has a count separate from photoTags, so a null photoTags list (-1) and a
        // non-null relatedTags list can be restored independently.
        int relatedTagCount = parcel.readInt();
        java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> relatedTags;
        if (relatedTagCount < 0) {
            relatedTags
                = null;
        } else {
            relatedTags
                = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
            for (int index = 0; index < relatedTagCount; index++) {
                com.aldato.dududiary.models.DDPhotoTag tag;
                if (parcel.readInt() == -1) {
                    tag
                        = null;
                } else {
                    tag
                        = readPhotoTag(parcel);
                }
                relatedTags
                    .add(tag);
            }
        }
        photo.relatedTags = relatedTags;
        return photo;
    }

    /**
     * Reads the optional student behind its flag, then the tag's remoteId, in the order
     * writePhotoTag wrote them.
     */
    private com.aldato.dududiary.models.DDPhotoTag readPhotoTag(
        android.os.Parcel parcel)
    {
        com.aldato.dududiary.models.DDPhotoTag tag
            = new com.aldato.dududiary.models.DDPhotoTag();
        if (parcel.readInt() == -1) {
            tag.student
                = null;
        } else {
            tag.student
                = readStudent(parcel);
        }
        tag.remoteId = parcel.readInt();
        return tag;
    }

    /**
     * Reads the five meta fields in writePostMeta's order.
     */
    private com.aldato.dududiary.models.DDPostMeta readPostMeta(
        android.os.Parcel parcel)
    {
        com.aldato.dududiary.models.DDPostMeta meta
            = new com.aldato.dududiary.models.DDPostMeta();
        meta.evaluationId
            = parcel.readInt();
        meta.evaluationType
            = parcel.readString();
        meta.url = parcel.readString();
        meta.taskId = parcel.readInt();
        meta.generalMonthlyNoteDate
            = parcel.readString();
        return meta;
    }
}
