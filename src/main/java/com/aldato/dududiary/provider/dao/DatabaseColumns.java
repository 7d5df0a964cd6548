/*
 * Column-name constants grouped by table. DAO classes implement a group to use the names
 * unqualified and bind fields to them through ColumnInfo. The user, student and class groups add
 * the server id and timestamps from SyncColumns. Each value is the literal column name used in
 * queries and ContentValues, so renaming a value stops it matching the stored column.
 */
package com.aldato.dududiary.provider.dao;

public class DatabaseColumns {
    /**
     * Inherits REMOTE_ID, CREATED_AT and UPDATED_AT from SyncColumns.
     */
    public static interface UserColumns extends SyncColumns {

        String FULL_NAME = "full_name";
        String GENDER = "gender";
        String EMAIL = "email";
        String MOBILE_PHONE = "mobile_phone";
        String AVATAR_URL_SMALL = "avatarUrlSmall";
        String AVATAR_URL_THUMB = "avatarUrlThumb";
        String ROLE = "role";
        String IS_ACTIVATED = "is_activated";
        String PHONE_VERIFIED = "phone_verified";
        String EMAIL_VERIFIED = "email_verified";
        String RELATION_NAME = "relation_name";
        String OAUTH_ACCOUNTS_STRING = "oauth_accounts_string";
    }


    public interface StudentColumns extends SyncColumns{
        /**
         * Student values are camelCase, while the user group uses snake_case. So FULL_NAME names a
         * different column string in each group.
         */
        String FIRST_NAME = "firstName";
        String LAST_NAME = "lastName";
        String FULL_NAME = "fullName";
        String GENDER = "gender";
        String NICKNAME = "nickname";
        String PINYIN_ABBR = "pinyinAbbr";
        String DATE_OF_BIRTH = "dateOfBirth";
        String AVATAR_URL_SMALL = "avatarUrlSmall";
        String AVATAR_URL_MEDIUM = "avatarUrlMedium";
        String RECENT_NEG_POINTS_BY_TEACHER = "recentNegPointsByTeacher";
        String RECENT_POS_POINTS_BY_TEACHER = "recentPosPointsByTeacher";
        String RECENT_POINTS_BY_TEACHER = "recentPointsByTeacher";
        String RECENT_NEG_POINTS_BY_PARENT = "recentNegPointsByParent";
        String RECENT_POS_POINTS_BY_PARENT = "recentPosPointsByParent";
        String RECENT_POINTS_BY_PARENT = "recentPointsByParent";
        String RELATION = "relation";
        String CLASS_ID = "class_id";
        String DUDU_AVATAR_URL_MEDIUM = "dudu_avatar_url_medium";
        String DUDU_AVATAR_URL_SMALL = "dudu_avatar_url_small";
        String DUDU_AVATAR_URL_ANIM = "dudu_avatar_url_anim";
        String MAIN_PARENT_ID = "main_parent_id";
        String STUDENT_CODE = "student_code";
    }

    /**
     * Inherits the SyncColumns names, like the user and student groups.
     */
    public interface ClassColumns extends SyncColumns {
        // Class
        String NAME = "name";
        String SCHOOL_ID = "school_id";
        String SCHOOL_NAME = "school_name";
        String GRADE = "grade";
        String ARCHIVED = "archived";
        String CREATED_YEAR = "created_year";
        String START_YEAR = "start_year";
        String END_YEAR = "end_year";
        String STUDENTS_COUNT = "students_count";
        String CLASS_CODE = "class_code";
        String IS_DEMO = "is_demo";

        String ADMIN_NAMES = "admin_names";
    }

    /**
     * Does not extend SyncColumns, and its CREATED_AT value is created_at, not the createdAt used
     * there.
     */
    public interface PostJobColumns {
        // PostJob
        String CLASS_ID = "class_id";
        String STUDENT_ID = "student_id";
        String TEXT = "text";
        /**
         * Determin if this job has point record
         */
        String HAS_POINT_RECORD = "has_point_record";
        String POINT_CATEGORY_ID = "point_category_id";
        String POINT_COMMENT = "point_comment";
        String POINT_POSITIVE = "point_positive";
        String POINT_CATEGORY_SUBJECT = "point_category_subject";
        @Deprecated
        String PRIVATE = "private";
        String VISIBILITY = "visibility";
        String FAILED_COUNT = "failed_count";
        String CREATED_AT = "created_at";
        // For video
        String VIDEO_PATH = "video_path";
        String VIDEO_THUMBNAIL = "video_thumbnail";
        String VIDEO_PATH_KEY = "video_path_key";
        String VIDEO_THUMBNAIL_KEY = "video_thumbnail_key";
        String REMOTE_VIDEO_URL = "remote_video_url";
        String REMOTE_THUMBNAIL_URL = "remote_thumbnail_url";
        String VIDEO_DURATION = "video_duration";
        String VIDEO_PERSISTENT_ID = "video_persistent_id";
    }

    public interface PostJobPhotoColumns {
        /**
         * Must stay equal to the JOB_ID in the mention and private groups, because DDPostJob.save
         * builds a single back reference keyed by the mention constant.
         */
        String JOB_ID = "job_id";

        String STATUS = "status";

        String FILE_PATH = "file_path";

        String FILE_KEY = "file_key";

        String REMOTE_URL = "remote_url";

        String FAILED_COUNT = "failed_count";

        String WIDTH = "width";

        String HEIGHT = "height";

        /**
         * Holds the JSON written by DDPostJobPhoto.setFaceData.
         */
        String FACES = "faces";
    }

    public interface SyncColumns {
        // id of the record on the server
        String REMOTE_ID = "remote_id";
        // the time of creation
        String CREATED_AT = "createdAt";
        // the time of last update
        String UPDATED_AT = "updatedAt";
    }

    public interface PostJobMentionColumns{
        String JOB_ID = "job_id";

        String TARGET_ID = "target_id";

        String TARGET_TYPE = "target_type";

        public static final String TARGET_FULL_NAME = "target_full_name";
    }

    public interface PostJobVideoColumns{
        String JOB_ID = "job_id";
        String VIDEO_PATH                   = "video_path";
        String VIDEO_THUMBNAIL              = "video_thumbnail";
    }

    /**
     * Used by DDPostJobPrivate. JOB_ID here has the same value as in the photo and mention groups.
     */
    public interface PostJobPrivateColumns{
        String JOB_ID = "job_id";
        String TARGET_ID = "target_id";
        String TARGET_TYPE = "target_type";
    }
}
