/*
 * Carries a DDPosts and its whole object graph through an Android Parcel. writeToParcel walks from
 * posts to photos, photo tags, students and class records through the private write helpers. The
 * parcel constructor rebuilds the same graph through the matching read helpers, so each read
 * method must consume values in exactly the order its write twin emits them. Lists are prefixed
 * with their size, or -1 for null, and model objects written by hand get a -1 or 1 null flag,
 * while users, comments, likes, mentions, dates, video, avatar and point record go through
 * writeSerializable.
 */
package com.aldato.dududiary.network.models;

public class DDPosts$$Parcelable
    implements android.os.Parcelable,
            org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDPosts> {

  /**
   * The wrapped model, set by whichever constructor ran and read by writeToParcel and getParcel.
   */
  private com.aldato.dududiary.network.models.DDPosts ddPosts;

  public DDPosts$$Parcelable(android.os.Parcel parcel) {
    com.aldato.dududiary.network.models.DDPosts wrapped =
        new com.aldato.dududiary.network.models.DDPosts();
    java.util.ArrayList<com.aldato.dududiary.models.DDPost> list;
    // A size of -1 restores a null posts list; otherwise each element is preceded by its own int
    // flag.
    int size = parcel.readInt();
    if (size < 0) {
      list = null;
    } else {
      list = new java.util.ArrayList<com.aldato.dududiary.models.DDPost>();
      for (int i = 0; i < size; i++) {
        com.aldato.dududiary.models.DDPost post;
        // Only -1 marks a null post; any other flag value, and writeToParcel writes 1, means a
        // full post follows.
        if (parcel.readInt() == -1) {
          post = null;
        } else {
          post = readDDPost(parcel);
        }
        list.add(post);
      }
    }
    wrapped.posts = list;
    ddPosts = wrapped;
  }

  public DDPosts$$Parcelable(com.aldato.dududiary.network.models.DDPosts posts) {
    ddPosts = posts;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // Example: a posts list of [p, null] is written as 2, then 1 followed by the fields of p, then
    // -1.
    if (ddPosts.posts == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(ddPosts.posts.size());
      for (com.aldato.dududiary.models.DDPost post : ddPosts.posts) {
        if (post == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDPost(post, parcel, flags);
        }
      }
    }
  }

  /**
   * Rebuilds a DDStudent by reading its fields in the sequence writeDDStudent writes them,
   * returning class records through readDDClassRecord and users, avatar and dates through
   * readSerializable.
   */
  private com.aldato.dududiary.models.DDStudent readDDStudent(android.os.Parcel parcel) {
    com.aldato.dududiary.models.DDStudent student =
        new com.aldato.dududiary.models.DDStudent();
    student.lastName = parcel.readString();
    student.gender = parcel.readString();
    student.studentCode = parcel.readString();
    student.mainParentId = parcel.readInt();
    java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord> classes;
    // Classes use the same scheme as posts: a size or -1, then a -1 or 1 flag ahead of each
    // record.
    int classCount = parcel.readInt();
    if (classCount < 0) {
      classes = null;
    } else {
      classes = new java.util.ArrayList<com.aldato.dududiary.models.DDClassRecord>();
      for (int i = 0; i < classCount; i++) {
        com.aldato.dududiary.models.DDClassRecord record;
        if (parcel.readInt() == -1) {
          record = null;
        } else {
          record = readDDClassRecord(parcel);
        }
        classes.add(record);
      }
    }
    student.classes = classes;
    student.relationCode = parcel.readString();
    student.avatarUrlMedium = parcel.readString();
    student.workCollectionCount = parcel.readInt();
    student.recentNegPointsByParent = parcel.readInt();
    student.relation = parcel.readString();
    // mainParent comes back via readSerializable, so it is a separately serialized DDUser and not
    // the same instance that was written.
    student.mainParent =
        (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
    student.recentNegPointsByTeacher = parcel.readInt();
    student.classId = parcel.readInt();
    // Any value other than 1 yields false; writeDDStudent writes 1 for true and 0 for false.
    student.isMyChild = parcel.readInt() == 1;
    student.avatarUrlSmall = parcel.readString();
    student.avatarFilePath = parcel.readString();
    student.nickname = parcel.readString();
    student.recentPointsByParent = parcel.readInt();
    student.pinyinAbbr = parcel.readString();
    student.duduAvatarUrlMedium = parcel.readString();
    student.recentPointsByTeacher = parcel.readInt();
    student.duduAvatar =
        (com.aldato.dududiary.models.DDDuduAvatar) parcel.readSerializable();
    student.fullName = parcel.readString();
    student.duduAvatarUrlAnim = parcel.readString();
    student.dateOfBirth = parcel.readString();
    student.recentPosPointsByTeacher = parcel.readInt();
    student.firstName = parcel.readString();
    student.healthRecordCount = parcel.readInt();
    // The single classRecord has its own -1 or 1 null flag, separate from the classes list read
    // earlier.
    com.aldato.dududiary.models.DDClassRecord classRecord;
    if (parcel.readInt() == -1) {
      classRecord = null;
    } else {
      classRecord = readDDClassRecord(parcel);
    }
    student.classRecord = classRecord;
    student.recentPosPointsByParent = parcel.readInt();
    student.duduAvatarUrlSmall = parcel.readString();
    java.util.ArrayList<com.aldato.dududiary.models.DDUser> parents;
    // Parent users carry only a size prefix with no per-element flag, because each one is read as
    // a whole Serializable.
    int parentCount = parcel.readInt();
    if (parentCount < 0) {
      parents = null;
    } else {
      parents = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
      for (int i = 0; i < parentCount; i++) {
        com.aldato.dududiary.models.DDUser user =
            (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
        parents.add(user);
      }
    }
    student.parents = parents;
    student.createdAt = (java.util.Date) parcel.readSerializable();
    student.remoteId = parcel.readInt();
    student.updatedAt = (java.util.Date) parcel.readSerializable();
    // mId is the only long in the student layout and must be read with readLong to match
    // writeLong; reading it as an int would misalign anything that follows.
    student.mId = parcel.readLong();
    return student;
  }

  /**
   * A tag is an optional student behind a -1 or 1 flag, followed by the tag's remoteId.
   */
  private com.aldato.dududiary.models.DDPhotoTag readDDPhotoTag(android.os.Parcel parcel) {
    com.aldato.dududiary.models.DDPhotoTag tag =
        new com.aldato.dududiary.models.DDPhotoTag();
    com.aldato.dududiary.models.DDStudent student;
    if (parcel.readInt() == -1) {
      student = null;
    } else {
      student = readDDStudent(parcel);
    }
    tag.student = student;
    tag.remoteId = parcel.readInt();
    return tag;
  }

  /**
   * Reads the scalar fields, then two tag lists in the order photoTags then relatedTags; swapping
   * these two reads would place each list's tags in the other list.
   */
  private com.aldato.dududiary.models.DDPhoto readDDPhoto(android.os.Parcel parcel) {
    com.aldato.dududiary.models.DDPhoto photo = new com.aldato.dududiary.models.DDPhoto();
    photo.scaleThumbUrl = parcel.readString();
    photo.mediumUrl = parcel.readString();
    photo.width = parcel.readInt();
    photo.largeUrl = parcel.readString();
    photo.originalUrl = parcel.readString();
    photo.thumbUrl = parcel.readString();
    photo.remoteId = parcel.readInt();
    photo.height = parcel.readInt();
    java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> photoTags;
    // Size or -1 prefix, then a per-tag null flag, as in the other hand-read lists.
    int tagCount = parcel.readInt();
    if (tagCount < 0) {
      photoTags = null;
    } else {
      photoTags = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
      for (int i = 0; i < tagCount; i++) {
        com.aldato.dududiary.models.DDPhotoTag tag;
        if (parcel.readInt() == -1) {
          tag = null;
        } else {
          tag = readDDPhotoTag(parcel);
        }
        photoTags.add(tag);
      }
    }
    photo.photoTags = photoTags;
    java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag> relatedTags;
    // Same layout as photoTags: a size or -1, then a -1 or 1 flag ahead of each tag.
    int relatedCount = parcel.readInt();
    if (relatedCount < 0) {
      relatedTags = null;
    } else {
      relatedTags = new java.util.ArrayList<com.aldato.dududiary.models.DDPhotoTag>();
      for (int i = 0; i < relatedCount; i++) {
        com.aldato.dududiary.models.DDPhotoTag tag;
        if (parcel.readInt() == -1) {
          tag = null;
        } else {
          tag = readDDPhotoTag(parcel);
        }
        relatedTags.add(tag);
      }
    }
    photo.relatedTags = relatedTags;
    return photo;
  }

  /**
   * Mirrors writeDDClassRecord: isDemo and archived are ints where only 1 means true, admins are
   * serialized users under a size or -1 prefix, and mId is the trailing long.
   */
  private com.aldato.dududiary.models.DDClassRecord readDDClassRecord(
      android.os.Parcel parcel) {
    com.aldato.dududiary.models.DDClassRecord record =
        new com.aldato.dududiary.models.DDClassRecord();
    record.classCode = parcel.readString();
    record.startYear = parcel.readInt();
    record.createdYear = parcel.readInt();
    record.isDemo = parcel.readInt() == 1;
    record.endYear = parcel.readInt();
    record.archived = parcel.readInt() == 1;
    record.studentsCount = parcel.readInt();
    java.util.ArrayList<com.aldato.dududiary.models.DDUser> admins;
    int adminCount = parcel.readInt();
    if (adminCount < 0) {
      admins = null;
    } else {
      admins = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
      for (int i = 0; i < adminCount; i++) {
        com.aldato.dududiary.models.DDUser admin =
            (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
        admins.add(admin);
      }
    }
    record.classAdmins = admins;
    record.adminNames = parcel.readString();
    record.schoolId = parcel.readInt();
    record.grade = parcel.readInt();
    record.name = parcel.readString();
    record.schoolName = parcel.readString();
    record.createdAt = (java.util.Date) parcel.readSerializable();
    record.remoteId = parcel.readInt();
    record.updatedAt = (java.util.Date) parcel.readSerializable();
    record.mId = parcel.readLong();
    return record;
  }

  /**
   * Reads the five flat fields of DDPostMeta, ints and strings interleaved, in the order
   * writeDDPostMeta wrote them.
   */
  private com.aldato.dududiary.models.DDPostMeta readDDPostMeta(android.os.Parcel parcel) {
    com.aldato.dududiary.models.DDPostMeta meta =
        new com.aldato.dududiary.models.DDPostMeta();
    meta.evaluationId = parcel.readInt();
    meta.evaluationType = parcel.readString();
    meta.url = parcel.readString();
    meta.taskId = parcel.readInt();
    meta.generalMonthlyNoteDate = parcel.readString();
    return meta;
  }

  /**
   * Reads a post in writeDDPost's order. Comments, mentions and likes are serialized elements
   * under a size prefix, while the private student and the photos are rebuilt by readDDStudent and
   * readDDPhoto behind null flags. Example: a post with two comments and a null photos list starts
   * 2, comment, comment, endDate, and has -1 where the photo count goes.
   */
  private com.aldato.dududiary.models.DDPost readDDPost(android.os.Parcel parcel) {
    com.aldato.dududiary.models.DDPost post =
        new com.aldato.dududiary.models.DDPost();
    java.util.ArrayList<com.aldato.dududiary.models.DDComment> comments;
    int commentCount = parcel.readInt();
    if (commentCount < 0) {
      comments = null;
    } else {
      comments = new java.util.ArrayList<com.aldato.dududiary.models.DDComment>();
      for (int i = 0; i < commentCount; i++) {
        com.aldato.dududiary.models.DDComment comment =
            (com.aldato.dududiary.models.DDComment) parcel.readSerializable();
        comments.add(comment);
      }
    }
    post.comments = comments;
    post.endDate = (java.util.Date) parcel.readSerializable();
    post.subject = parcel.readString();
    post.author =
        (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
    com.aldato.dududiary.models.DDStudent student;
    // -1 means the post has no private student; 1 means a full student layout follows.
    if (parcel.readInt() == -1) {
      student = null;
    } else {
      student = readDDStudent(parcel);
    }
    post.privateForStudent = student;
    post.video =
        (com.aldato.dududiary.models.DDVideo) parcel.readSerializable();
    post.type = parcel.readString();
    java.util.ArrayList<com.aldato.dududiary.models.DDPhoto> photos;
    // Photo count, or -1 for a null list, with a -1 or 1 flag ahead of each photo.
    int photoCount = parcel.readInt();
    if (photoCount < 0) {
      photos = null;
    } else {
      photos = new java.util.ArrayList<com.aldato.dududiary.models.DDPhoto>();
      for (int i = 0; i < photoCount; i++) {
        com.aldato.dududiary.models.DDPhoto photo;
        if (parcel.readInt() == -1) {
          photo = null;
        } else {
          photo = readDDPhoto(parcel);
        }
        photos.add(photo);
      }
    }
    post.photos = photos;
    post.liked = parcel.readInt() == 1;
    post.remoteId = parcel.readInt();
    post.createdAt = (java.util.Date) parcel.readSerializable();
    post.likesCount = parcel.readInt();
    post.sharedUrl = parcel.readString();
    post.commentsCount = parcel.readInt();
    post.pointRecord =
        (com.aldato.dududiary.models.DDPointRecord) parcel.readSerializable();
    com.aldato.dududiary.models.DDPostMeta meta;
    // Meta is optional: -1 for none, or 1 followed by its five fields.
    if (parcel.readInt() == -1) {
      meta = null;
    } else {
      meta = readDDPostMeta(parcel);
    }
    post.meta = meta;
    java.util.ArrayList<com.aldato.dududiary.models.DDMention> mentions;
    int mentionCount = parcel.readInt();
    if (mentionCount < 0) {
      mentions = null;
    } else {
      mentions = new java.util.ArrayList<com.aldato.dududiary.models.DDMention>();
      for (int i = 0; i < mentionCount; i++) {
        com.aldato.dududiary.models.DDMention mention =
            (com.aldato.dududiary.models.DDMention) parcel.readSerializable();
        mentions.add(mention);
      }
    }
    post.mentions = mentions;
    post.likeId = parcel.readInt();
    post.text = parcel.readString();
    post.startDate = (java.util.Date) parcel.readSerializable();
    post.htmlText = parcel.readString();
    post.updatedAt = (java.util.Date) parcel.readSerializable();
    java.util.ArrayList<com.aldato.dududiary.models.DDLike> likes;
    // Likes are the last values of a post's layout, so the next post's flag, or the end of the
    // parcel, follows directly after them.
    int likeCount = parcel.readInt();
    if (likeCount < 0) {
      likes = null;
    } else {
      likes = new java.util.ArrayList<com.aldato.dududiary.models.DDLike>();
      for (int i = 0; i < likeCount; i++) {
        com.aldato.dududiary.models.DDLike like =
            (com.aldato.dududiary.models.DDLike) parcel.readSerializable();
        likes.add(like);
      }
    }
    post.likes = likes;
    return post;
  }

  /**
   * Writes every DDStudent field in the exact order readDDStudent reads them. A new field must
   * take the same position in both methods, or every later read is shifted and a readSerializable
   * cast can fail.
   */
  private void writeDDStudent(com.aldato.dududiary.models.DDStudent student,
      android.os.Parcel parcel, int flags) {
    parcel.writeString(student.lastName);
    parcel.writeString(student.gender);
    parcel.writeString(student.studentCode);
    parcel.writeInt(student.mainParentId);
    if (student.classes == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(student.classes.size());
      for (com.aldato.dududiary.models.DDClassRecord record : student.classes) {
        if (record == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDClassRecord(record, parcel, flags);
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
    // Booleans are stored as 1 or 0 ints so the reader can decode them with readInt() == 1.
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
    // -1 when there is no class record, otherwise 1 followed by the record's fields.
    if (student.classRecord == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDClassRecord(student.classRecord, parcel, flags);
    }
    parcel.writeInt(student.recentPosPointsByParent);
    parcel.writeString(student.duduAvatarUrlSmall);
    if (student.parents == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(student.parents.size());
      for (com.aldato.dududiary.models.DDUser user : student.parents) {
        parcel.writeSerializable(user);
      }
    }
    parcel.writeSerializable(student.createdAt);
    parcel.writeInt(student.remoteId);
    parcel.writeSerializable(student.updatedAt);
    parcel.writeLong(student.mId);
  }

  /**
   * Writes the tag's student behind a -1 or 1 flag, then the remoteId, matching readDDPhotoTag.
   */
  private void writeDDPhotoTag(com.aldato.dududiary.models.DDPhotoTag tag,
      android.os.Parcel parcel, int flags) {
    if (tag.student == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDStudent(tag.student, parcel, flags);
    }
    parcel.writeInt(tag.remoteId);
  }

  /**
   * Writes the photo's scalar fields, then photoTags and relatedTags, each as a size or -1 with a
   * per-tag flag, in the order readDDPhoto expects.
   */
  private void writeDDPhoto(com.aldato.dududiary.models.DDPhoto photo,
      android.os.Parcel parcel, int flags) {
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
      for (com.aldato.dududiary.models.DDPhotoTag tag : photo.photoTags) {
        if (tag == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDPhotoTag(tag, parcel, flags);
        }
      }
    }
    if (photo.relatedTags == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(photo.relatedTags.size());
      for (com.aldato.dududiary.models.DDPhotoTag tag : photo.relatedTags) {
        if (tag == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDPhotoTag(tag, parcel, flags);
        }
      }
    }
  }

  /**
   * Writes class record fields in readDDClassRecord's order, with booleans as 1 or 0 and admins as
   * serialized users under a size or -1 prefix.
   */
  private void writeDDClassRecord(com.aldato.dududiary.models.DDClassRecord record,
      android.os.Parcel parcel, int flags) {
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
      for (com.aldato.dududiary.models.DDUser admin : record.classAdmins) {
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
   * Writes the meta fields in readDDPostMeta's order.
   */
  private void writeDDPostMeta(com.aldato.dududiary.models.DDPostMeta meta,
      android.os.Parcel parcel, int flags) {
    parcel.writeInt(meta.evaluationId);
    parcel.writeString(meta.evaluationType);
    parcel.writeString(meta.url);
    parcel.writeInt(meta.taskId);
    parcel.writeString(meta.generalMonthlyNoteDate);
  }

  /**
   * Writes one post in readDDPost's order; nested students and photos are written by hand, and
   * other reference types use writeSerializable.
   */
  private void writeDDPost(com.aldato.dududiary.models.DDPost post,
      android.os.Parcel parcel, int flags) {
    if (post.comments == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(post.comments.size());
      for (com.aldato.dududiary.models.DDComment comment : post.comments) {
        parcel.writeSerializable(comment);
      }
    }
    parcel.writeSerializable(post.endDate);
    parcel.writeString(post.subject);
    parcel.writeSerializable(post.author);
    // The flag tells readDDPost whether a full student layout follows.
    if (post.privateForStudent == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDStudent(post.privateForStudent, parcel, flags);
    }
    parcel.writeSerializable(post.video);
    parcel.writeString(post.type);
    // The photo count, or -1 for null, followed by a -1 or 1 flag for each photo.
    if (post.photos == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(post.photos.size());
      for (com.aldato.dududiary.models.DDPhoto photo : post.photos) {
        if (photo == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          writeDDPhoto(photo, parcel, flags);
        }
      }
    }
    parcel.writeInt(post.liked ? 1 : 0);
    parcel.writeInt(post.remoteId);
    parcel.writeSerializable(post.createdAt);
    parcel.writeInt(post.likesCount);
    parcel.writeString(post.sharedUrl);
    parcel.writeInt(post.commentsCount);
    parcel.writeSerializable(post.pointRecord);
    // -1 for no meta, otherwise 1 and then its fields.
    if (post.meta == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDPostMeta(post.meta, parcel, flags);
    }
    if (post.mentions == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(post.mentions.size());
      for (com.aldato.dududiary.models.DDMention mention : post.mentions) {
        parcel.writeSerializable(mention);
      }
    }
    parcel.writeInt(post.likeId);
    parcel.writeString(post.text);
    parcel.writeSerializable(post.startDate);
    parcel.writeString(post.htmlText);
    parcel.writeSerializable(post.updatedAt);
    // Likes are written last, mirroring the final read in readDDPost.
    if (post.likes == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(post.likes.size());
      for (com.aldato.dududiary.models.DDLike like : post.likes) {
        parcel.writeSerializable(like);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.aldato.dududiary.network.models.DDPosts getParcel() {
    return ddPosts;
  }

  /**
   * The framework finds this field by name to rebuild instances, and createFromParcel delegates to
   * the parcel constructor.
   */
  public static final android.os.Parcelable.Creator<com.aldato.dududiary.network.models.DDPosts$$Parcelable> CREATOR =
      new android.os.Parcelable.Creator<com.aldato.dududiary.network.models.DDPosts$$Parcelable>() {


        @Override
        public com.aldato.dududiary.network.models.DDPosts$$Parcelable createFromParcel(
            android.os.Parcel parcel) {
          return new com.aldato.dududiary.network.models.DDPosts$$Parcelable(parcel);
        }

        @Override
        public com.aldato.dududiary.network.models.DDPosts$$Parcelable[] newArray(int size) {
          return new com.aldato.dududiary.network.models.DDPosts$$Parcelable[size];
        }
      };
}
