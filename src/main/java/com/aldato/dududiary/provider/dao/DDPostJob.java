/*
 * Models a queued post stored through the app's content provider. It is one PostJob row plus child
 * rows in the photo, mention and private tables, each tied to the job by its job_id column.
 * restore reads the job's own fields from a cursor and then fills each child list by querying that
 * table for this job's id. save inserts the job and all its children in one batch when the job is
 * not yet saved. delete removes the children it currently holds and then the job row. The rest
 * builds the post's display text and converts the stored visibility code to DDVisibility.Scope and
 * back.
 */
package com.aldato.dududiary.provider.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.TableColumn;
import com.aldato.dududiary.models.DDVisibility;

import java.util.ArrayList;

@TableColumn(table = "PostJob")
public class DDPostJob extends DDDAO implements
        DatabaseColumns.PostJobColumns{
    public static final String TAG = "DDPostJob";

    /**
     * Appended to DDDAO.CONTENT_URI to form CONTENT_URI, the address used for every job insert and
     * query.
     */
    public static final String URL_PATH = "postjob";
    @FieldFlag
    public static final Uri CONTENT_URI = DDDAO.CONTENT_URI.buildUpon().appendPath(URL_PATH).build();
    // mime type and subtype for elements in the collection
    public static final String CONTENT_TYPE     = "vnd.android.cursor.dir/vnd.aldato.postjob";
    // mime type and sub type for single element in the collection
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aldato.postjob";

    // Properties
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.CLASS_ID)
    public int classId = -1;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.STUDENT_ID)
    public int studentId = -1;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.TEXT)
    public String text;

    /**
     * When true, both body builders compose the text from the point fields and the mentions, and
     * text is not used.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.HAS_POINT_RECORD)
    public boolean hasPointRecord;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.POINT_CATEGORY_ID)
    public int pointCategoryId;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.POINT_COMMENT)
    public String pointComment;

    /**
     * Chooses between the two prefix and suffix wordings in getPostBody and getPlainTextBody.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.POINT_POSITIVE)
    public boolean pointPositive;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.POINT_CATEGORY_SUBJECT)
    public String pointCategorySubject;

    /**
     * Still mapped to its column, but setVisibilityScope and getVisibilityScope read and write
     * only visibilityScope and never this field.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.PRIVATE)
    @Deprecated
    public boolean privateForAuthor;

    /**
     * Holds one of the VisibilityCodes values. getVisibilityScope throws for any other number.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.VISIBILITY)
    public int visibilityScope;

    /**
     * This indicates the number of times we tried to post this job
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.FAILED_COUNT)
    public int failedCount;

    /**
     * Zero means unset. save fills it with System.currentTimeMillis() before the first insert, and
     * a nonzero value is kept.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.CREATED_AT)
    public long createdAt;

    // For Video support
    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.VIDEO_PATH)
    public String videoPath;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.VIDEO_THUMBNAIL)
    public String videoThumbnail;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.VIDEO_PATH_KEY)
    public String videoPathKEY;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.VIDEO_THUMBNAIL_KEY)
    public String videoThumbnailKEY;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.REMOTE_VIDEO_URL)
    public String remoteVideoUrl;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.REMOTE_THUMBNAIL_URL)
    public String remoteThumbnailUrl;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.VIDEO_DURATION)
    public int videoDuration;

    @ColumnInfo(columnName = DatabaseColumns.PostJobColumns.VIDEO_PERSISTENT_ID)
    public String videoPersistentId;



    /**
     * Not a column. restore fills it from the photo table and save inserts it. delete walks only
     * this list, so stored photos that were never loaded here are not removed by delete.
     */
    public ArrayList<DDPostJobPhoto> photos = new ArrayList<>();

    /**
     * Not a column. Filled by restore, inserted by save, and read by the body builders for the
     * names they print.
     */
    public ArrayList<DDPostJobMention> mentions = new ArrayList<>();

    /**
     * Not a column. Holds the private-target rows, loaded and saved the same way as photos and
     * mentions.
     */
    public ArrayList<DDPostJobPrivate> privateForStudents = new ArrayList<>();

    /**
     * Stored codes of the visibility scope
     */
    public static class VisibilityCodes {
        /**
         * These numbers are what the visibility column stores. Changing one makes existing rows
         * map to a different scope or fail in getVisibilityScope.
         */
        public static final int PUBLIC = 0;
        public static final int SELECTED_PARENTS = 1;
        public static final int TEACHER_AND_FAMILY = 2;
        public static final int PRIVATE = 3;
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    /**
     * restoreFromCursor runs first so that mId, read just after it, is the id of the row now
     * loaded. Each child list is cleared before it is refilled, so calling restore twice does not
     * duplicate children.
     */
    @Override
    public DDPostJob restore(Context context, Cursor cursor) {
        restoreFromCursor(this, cursor);
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = new String[]{ String.valueOf(mId) };
        // restore post phtoos
        photos.clear();
        Cursor photoCursor = contentResolver.query(
                DDPostJobPhoto.CONTENT_URI,
                null,
                DDPostJobPhoto.JOB_ID + " = ?",
                selectionArgs,
                null);
        // A query can return null. In that case this list stays empty and restore still continues
        // to the next table.
        if (photoCursor != null) {
            try {
                while (photoCursor.moveToNext()) {
                    DDPostJobPhoto aPhoto = new DDPostJobPhoto();
                    aPhoto.restore(context, photoCursor);
                    photos.add(aPhoto);
                }
            } finally {
                // Closed in finally so the cursor is released even when a child restore throws.
                photoCursor.close();
            }
        }
        // restore mentions
        mentions.clear();
        Cursor mentionsCursor = contentResolver.query(
                DDPostJobMention.CONTENT_URI,
                null,
                DDPostJobMention.JOB_ID + " = ?",
                selectionArgs,
                null);
        if (mentionsCursor != null) {
            try {
                while (mentionsCursor.moveToNext()) {
                    DDPostJobMention aMention = new DDPostJobMention();
                    aMention.restore(context, mentionsCursor);
                    mentions.add(aMention);
                }
            } finally {
                mentionsCursor.close();
            }
        }
        // Private
        privateForStudents.clear();
        Cursor privateCurse = contentResolver.query(
                DDPostJobPrivate.CONTENT_URI, null,
                DDPostJobPrivate.JOB_ID + " = ?",
                selectionArgs,
                null);
        if (privateCurse != null) {
            try {
                while (privateCurse.moveToNext()) {
                    DDPostJobPrivate aPrivate = new DDPostJobPrivate();
                    aPrivate.restore(context, privateCurse);
                    privateForStudents.add(aPrivate);
                }
            } finally {
                privateCurse.close();
            }
        }
        return this;
    }

    /**
     * Save post job to database
     */
    @Override
    public Uri save(Context context) {
        // An unsaved job is written with one applyBatch so the parent and its children are applied
        // together. A job that is already saved goes through DDDAO.save, and its child lists are
        // not written here.
        if (!this.isSaved(context)) {
            Uri result = null;
            if (this.createdAt == 0) {
                this.createdAt = System.currentTimeMillis();
            }
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<>();
            // The parent insert must stay first, because every child insert refers back to this
            // operation's index.
            operations.add(ContentProviderOperation.newInsert(DDPostJob.CONTENT_URI).withValues(this.toContentValues()).build());

            // Right after the parent is added, operations.size() - 1 is 1 - 1 = 0. So job_id in
            // each child is replaced at apply time with the id from result 0's URI. The mention
            // JOB_ID key serves photos and private rows too, because all three column groups
            // define it as job_id.
            ContentValues backReferance = new ContentValues();
            backReferance.put(DDPostJobMention.JOB_ID, operations.size() - 1);
            // Photos
            for (DDPostJobPhoto aPhoto : photos) {
                operations.add(ContentProviderOperation.newInsert(DDPostJobPhoto.CONTENT_URI).withValues(
                        aPhoto.toContentValues()
                )
                        .withValueBackReferences(backReferance)
                        .build());
            }
            for (DDPostJobMention aMention : mentions) {
                operations.add(ContentProviderOperation.newInsert(DDPostJobMention.CONTENT_URI).withValues(
                        aMention.toContentValues()
                )
                        .withValueBackReferences(backReferance)
                        .build());
            }
            for (DDPostJobPrivate ddPostJobPrivate : privateForStudents) {
                operations.add(ContentProviderOperation.newInsert(DDPostJobPrivate.CONTENT_URI).withValues(
                        ddPostJobPrivate.toContentValues()
                )
                        .withValueBackReferences(backReferance)
                        .build());
            }

            ContentProviderResult[] applyResults = null;
            try {
                // The authority string must match the provider that serves these URIs. Either
                // exception is only printed, which leaves applyResults null.
                applyResults = context.getContentResolver().applyBatch("com.aldato.dududiary.provider", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            // Returns the inserted job's URI from result 0. It returns null if the batch threw or
            // gave no results.
            if (applyResults != null && applyResults.length > 0) {
                result = applyResults[0].uri;
            }
            return result;

        } else {
            return super.save(context);
        }
    }

    @Override
    public int delete(Context context) {
        // Only children held in the lists are deleted, so restore should have run first. The job
        // row is removed last, through DDDAO.
        for (DDPostJobPhoto aPhoto: photos) {
            aPhoto.delete(context);
        }
        for (DDPostJobMention mention: mentions){
            mention.delete(context);
        }
        for (DDPostJobPrivate apriv : privateForStudents){
            apriv.delete(context);
        }
        return super.delete(context);
    }

    /**
     * Generate spanned text to post
     */
    public CharSequence getPostBody() {
        // For a point record it builds the prefix, then each mention's name followed by a
        // full-width comma, then the subject, a suffix and the optional comment. With mentions A
        // and B and subject X, the middle reads A，B，X before the suffix. Without a point record it
        // returns text alone.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (hasPointRecord) {
            if (pointPositive) {
                ssb.append("表扬：");
            } else {
                ssb.append("需加油：");
            }
            for (int i = 0 ; i < mentions.size(); i++) {
                DDPostJobMention mention = mentions.get(i);

                SpannableStringBuilder aName = new SpannableStringBuilder(mention.targetFullName);
                // Tints the whole name green (rgb 117, 149, 46). This calls length() on
                // targetFullName, so that field must be non-null for every mention.
                aName.setSpan(
                        new ForegroundColorSpan(
                                Color.rgb(117, 149, 46)
                        ),
                        0,
                        mention.targetFullName.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                ssb.append(aName);
                ssb.append("，");
            }
            ssb.append(pointCategorySubject);
            if (pointPositive) {
                ssb.append("好");
            } else {
                ssb.append("需加油");
            }
            // The comment is added after a blank line, and only when it is present.
            if (pointComment != null) {
                ssb.append("\n\n").append(pointComment);
            }
        } else {
            ssb.append(text);
        }
        return ssb;
    }

    /**
     * Generate plain text to post
     */
    public CharSequence getPlainTextBody()  {
        // Builds the same sequence as getPostBody, without colour. The comment is joined with one
        // space instead of a blank line, and the StringBuilder itself is returned.
        StringBuilder stringBuilder = new StringBuilder();
        if (hasPointRecord) {
            if (pointPositive) {
                stringBuilder.append("表扬：");
            } else {
                stringBuilder.append("需加油：");
            }
            for (int i = 0 ; i < mentions.size(); i++) {
                DDPostJobMention mention = mentions.get(i);
                stringBuilder.append(mention.targetFullName);
                stringBuilder.append("，");
            }
            stringBuilder.append(pointCategorySubject);
            if (pointPositive) {
                stringBuilder.append("好");
            } else {
                stringBuilder.append("需加油");
            }
            if (pointComment != null) {
                stringBuilder.append(' ').append(pointComment);
            }
        } else {
            stringBuilder.append(text);
        }
        return stringBuilder;
    }

    public void setVisibilityScope(DDVisibility.Scope scope) {
        // Maps each of the four listed scopes to its stored code. Any other scope leaves
        // visibilityScope unchanged, and a null scope throws NullPointerException from the switch.
        switch (scope) {
            case VISIBILITY_PUBLIC:
                visibilityScope = VisibilityCodes.PUBLIC;
                break;
            case VISIBILITY_PRIVATE:
                visibilityScope = VisibilityCodes.PRIVATE;
                break;
            case VISIBILITY_SELECTED_PARENTS:
                visibilityScope = VisibilityCodes.SELECTED_PARENTS;
                break;
            case VISIBILITY_TEACHER_AND_FAMILY:
                visibilityScope = VisibilityCodes.TEACHER_AND_FAMILY;
                break;
        }
    }

    public DDVisibility.Scope getVisibilityScope() {
        DDVisibility.Scope tempScope;
        // The inverse of setVisibilityScope. A code outside VisibilityCodes, for example 4,
        // reaches the default branch and throws.
        switch (this.visibilityScope) {
            case VisibilityCodes.PUBLIC:
                tempScope = DDVisibility.Scope.VISIBILITY_PUBLIC;
                break;
            case VisibilityCodes.PRIVATE:
                tempScope = DDVisibility.Scope.VISIBILITY_PRIVATE;
                break;
            case VisibilityCodes.SELECTED_PARENTS:
                tempScope = DDVisibility.Scope.VISIBILITY_SELECTED_PARENTS;
                break;
            case VisibilityCodes.TEACHER_AND_FAMILY:
                tempScope = DDVisibility.Scope.VISIBILITY_TEACHER_AND_FAMILY;
                break;
            default:
                throw new IllegalArgumentException("Fail to parse saved visibility type: " + visibilityScope);
        }
        return tempScope;
    }
}
