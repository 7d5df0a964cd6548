/*
 * Exposes the app's SQLite database through content URIs. A static UriMatcher turns each URI into
 * an integer code, and getTableName, getContentUri and buildQuery map that code to a table, a base
 * URI or a configured query. insert, update, delete and query switch on that code, take the
 * numeric path segment as an _id, job_id, class_id or student_id condition, and then notify
 * observers of the touched URI. Changes to students or child remote ids also notify the student
 * children URI, whose query joins those two tables. Inserts into the main tables merge rows by
 * remote_id through insertRow, and applyBatch runs a list of operations inside one transaction.
 */
package com.aldato.dududiary.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.provider.dao.DDDAO;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.provider.dao.DDPostJobMention;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;
import com.aldato.dududiary.provider.dao.DDPostJobPrivate;
import com.aldato.dududiary.utilities.QueryBuilder;

import java.util.ArrayList;

public class DDContentProvider extends ContentProvider {
    /**
     * Codes come in blocks of 100 per table: the base value for the whole table, +1 for a single
     * row, and +2 or +3 for nested paths. Each ..._DIR constant equals its unsuffixed partner, for
     * example 600 for both USERS and USERS_DIR, so one switch may use either name but never both.
     */
    private static final int USERS = 600;
    private static final int USERS_DIR = 600;
    private static final int USER_ID = 601;
    private static final int CLASS_ADMINS = 700;
    private static final int CLASS_ADMINS_DIR = 700;
    private static final int STUDENT_PARENTS = 800;
    private static final int STUDENT_PARENTS_DIR = 800;
    private static final int CHILDREN_REMOTE_IDS = 900;
    private static final int CHILDREN_REMOTE_IDS_DIR = 900;

    public static final String AUTHORITY = "com.aldato.dududiary.provider";
    private static final String TAG = "DDContentProvider";
    // The database
    private static final String DATABASE_NAME = "dududiary.db";

    private static final int POSTJOB = 0;
    private static final int POSTJOB_DIR = 0;
    private static final int POSTJOB_ID = 1;

    private static final int POSTJOB_PHOTO = 100;
    private static final int POSTJOB_PHOTO_DIR = 100;
    private static final int POSTJOB_PHOTO_ID = 101;
    private static final int POSTJOB_PHOTO_JOB = 102;

    private static final int POSTJOB_MENTION = 200;
    private static final int POSTJOB_MENTION_DIR = 200;
    private static final int POSTJOB_MENTION_ID = 201;

    private static final int POSTJOB_PRIVATE = 300;
    private static final int POSTJOB_PRIVATE_DIR = 300;
    private static final int POSTJOB_PRIVATE_ID = 301;

    private static final int CLASS_RECORD = 400;
    private static final int CLASS_RECORD_DIR = 400;
    private static final int CLASS_RECORD_ID = 401;
    private static final int CLASS_RECORD_ADMINS = 402;

    private static final int STUDENT = 500;
    private static final int STUDENT_DIR = 500;
    private static final int STUDENT_ID = 501;
    private static final int STUDENT_PARENTS_PATH = 502;
    private static final int STUDENT_CHILDREN = 503;

    private final static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "postjob", POSTJOB);
        URI_MATCHER.addURI(AUTHORITY, "postjob/#", POSTJOB_ID);

        URI_MATCHER.addURI(AUTHORITY, "postjobphoto", POSTJOB_PHOTO);
        URI_MATCHER.addURI(AUTHORITY, "postjobphoto/#", POSTJOB_PHOTO_ID);
        URI_MATCHER.addURI(AUTHORITY, "postjob/#/postjobphoto", POSTJOB_PHOTO_JOB);

        URI_MATCHER.addURI(AUTHORITY, "postjobmention", POSTJOB_MENTION);
        URI_MATCHER.addURI(AUTHORITY, "postjobmention/#", POSTJOB_MENTION_ID);

        URI_MATCHER.addURI(AUTHORITY, "postjobprivate", POSTJOB_PRIVATE);
        URI_MATCHER.addURI(AUTHORITY, "postjobprivate/#", POSTJOB_PRIVATE_ID);


        URI_MATCHER.addURI(AUTHORITY, "classrecord", CLASS_RECORD);
        URI_MATCHER.addURI(AUTHORITY, "classrecord/#", CLASS_RECORD_ID);
        URI_MATCHER.addURI(AUTHORITY, "classrecord/#/admins", CLASS_RECORD_ADMINS);

        URI_MATCHER.addURI(AUTHORITY, "student", STUDENT);
        URI_MATCHER.addURI(AUTHORITY, "student/#", STUDENT_ID);
        URI_MATCHER.addURI(AUTHORITY, "student/#/parents", STUDENT_PARENTS_PATH);

        URI_MATCHER.addURI(AUTHORITY, "users", USERS_DIR);
        URI_MATCHER.addURI(AUTHORITY, "users/#", USER_ID);

        URI_MATCHER.addURI(AUTHORITY, "class_admins", CLASS_ADMINS_DIR);
        URI_MATCHER.addURI(AUTHORITY, "student_parents", STUDENT_PARENTS_DIR);
        URI_MATCHER.addURI(AUTHORITY, "student/children", STUDENT_CHILDREN);
        URI_MATCHER.addURI(AUTHORITY, "children_remote_ids", CHILDREN_REMOTE_IDS_DIR);
    }

    /**
     * Writable handle cached on first use by insert; delete, update and applyBatch ask the helper
     * directly each time.
     */
    private DDDatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    public static String getDatabaseName() {   return DATABASE_NAME; }

    @Override
    public boolean onCreate() {
        // Only creates the helper; the database file is opened on first access, not here.
        databaseHelper = new DDDatabaseHelper(getContext());
        return true;
    }

    private SQLiteDatabase writableDatabase() {
        if (database == null) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    private SQLiteDatabase readableDatabase() {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        return database;
    }

    private static String buildIdSelection(String where, String _id) {
        // Example: buildIdSelection("read=1", "42") gives "_id=42 AND (read=1)", and an empty or
        // null where gives just "_id=42". The parentheses keep an OR in the caller's clause from
        // widening the id condition.
        return "_id=" + _id + (!TextUtils.isEmpty(where) ?
                " AND (" + where + ')' : "");
    }

    private static String buildSelection(String where, String column, String _id) {
        // Same shape with a chosen column: buildSelection(null, "job_id", "7") gives "job_id=7".
        return column + "=" + _id + (!TextUtils.isEmpty(where) ?
                " AND (" + where + ')' : "");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int num = 0;
        int match = URI_MATCHER.match(uri);
        // Resolved before the switch, so an unmatched URI (code -1) fails here with "Unknown
        // match". Codes that have a table but no delete case, such as class_admins, get a name and
        // then reach the default below.
        String tableName = getTableName(match);
        switch (match) {
            case POSTJOB: case POSTJOB_PHOTO: case POSTJOB_MENTION:
            case POSTJOB_PRIVATE: case CLASS_RECORD: case STUDENT:
            case USERS_DIR:
                num = db.delete(tableName, selection, selectionArgs);
                break;
            case POSTJOB_ID: case POSTJOB_PHOTO_ID: case POSTJOB_MENTION_ID:
            case POSTJOB_PRIVATE_ID: case CLASS_RECORD_ID: case STUDENT_ID:
            case USER_ID:
                // Segment 1 is the number in postjob/42 and similar paths. The caller's selection
                // is added in parentheses, and its arguments still bind to its own placeholders.
                final String id = uri.getPathSegments().get(1);
                num = db.delete(tableName, "_id=" + id +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            case POSTJOB_PHOTO_JOB:
                // For postjob/7/postjobphoto this removes the photo rows whose job_id is 7.
                final String jobId = uri.getPathSegments().get(1);
                num = db.delete(tableName, "job_id=" + jobId +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            case CHILDREN_REMOTE_IDS_DIR:
                num = db.delete("children_remote_ids", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        // The children URI reads student joined with children_remote_ids, so a change to either
        // table must refresh it as well.
        if (match == STUDENT || match == STUDENT_ID || match == CHILDREN_REMOTE_IDS_DIR) {
            getContext().getContentResolver().notifyChange(DDStudent.CHILDREN_CONTENT_URI, null);
        }
        return num;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Every code without a case here throws, while the link-table codes return null.
        switch (URI_MATCHER.match(uri)) {
            case POSTJOB:
                type = "vnd.android.cursor.dir/vnd.aldato.postjob";
                break;
            case POSTJOB_ID:
                type = "vnd.android.cursor.item/vnd.aldato.postjob";
                break;
            case POSTJOB_PHOTO: case POSTJOB_PHOTO_JOB:
                type = "vnd.android.cursor.dir/vnd.aldato.postjobphoto";
                break;
            case POSTJOB_PHOTO_ID:
                type = "vnd.android.cursor.item/vnd.aldato.postjobphoto";
                break;
            case POSTJOB_MENTION:
                type = "vnd.android.cursor.dir/vnd.aldato.postjobmention";
                break;
            case POSTJOB_MENTION_ID:
                type = "vnd.android.cursor.item/vnd.aldato.postjobmention";
                break;
            case POSTJOB_PRIVATE:
                type = "vnd.android.cursor.dir/vnd.aldato.postjobprivate";
                break;
            case POSTJOB_PRIVATE_ID:
                type = "vnd.android.cursor.item/vnd.aldato.postjobprivate";
                break;
            case CLASS_RECORD:
                type = "vnd.android.cursor.dir/vnd.aldato.classrecord";
                break;
            case CLASS_RECORD_ID:
                type = "vnd.android.cursor.item/vnd.aldato.classrecord";
                break;
            case CLASS_RECORD_ADMINS:
                type = "vnd.android.cursor.dir/vnd.aldato.user";
                break;
            case STUDENT: case STUDENT_CHILDREN:
                type = "vnd.android.cursor.dir/vnd.aldato.student";
                break;
            case STUDENT_ID:
                type = "vnd.android.cursor.item/vnd.aldato.student";
                break;
            case STUDENT_PARENTS_PATH:
                type = "vnd.android.cursor.dir/vnd.aldato.user";
                break;
            case USERS:
                type = "vnd.android.cursor.dir/vnd.aldato.user";
                break;
            case USER_ID:
                type = "vnd.android.cursor.item/vnd.aldato.user";
                break;
            case CLASS_ADMINS: case STUDENT_PARENTS: case CHILDREN_REMOTE_IDS:
                // Link tables have no MIME type of their own.
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = writableDatabase();
        Uri newUri = null;
        long id = -1;
        String tableName = getTableName(match);
        // Both lookups run before the switch, so an unmatched URI fails here. student/children has
        // a table but no content URI, so getContentUri rejects inserts on it.
        Uri contentUri = getContentUri(match);
        switch (match) {
            case POSTJOB: case POSTJOB_PHOTO: case POSTJOB_MENTION:
            case POSTJOB_PRIVATE: case CLASS_RECORD: case STUDENT:
            case USERS:
                // Main-table rows are merged by remote_id in insertRow. The returned URI carries
                // the local _id, which can belong to a row that already existed.
                id = insertRow(db, tableName, values);
                newUri = ContentUris.withAppendedId(contentUri, id);
                break;
            case POSTJOB_PHOTO_JOB:
                String jobId = uri.getPathSegments().get(1);
                // The job id from the path fills job_id only when the caller has not set it, and
                // it is written into the caller's own ContentValues.
                if (!values.containsKey("job_id")) {
                    values.put("job_id", jobId);
                }
                id = db.insert(tableName, null, values);
                newUri = ContentUris.withAppendedId(DDPostJobPhoto.CONTENT_URI, id);
                break;
            case CLASS_RECORD_ADMINS:
                String classId = uri.getPathSegments().get(1);
                if (!values.containsKey("class_id")) {
                    values.put("class_id", classId);
                }
                // With CONFLICT_REPLACE, a link that hits a constraint conflict replaces the
                // conflicting row instead of failing.
                id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                newUri = ContentUris.withAppendedId(DDClassRecord.buildAdminsUri(classId), id);
                break;
            case STUDENT_PARENTS_PATH:
                String studentId = uri.getPathSegments().get(1);
                if (!values.containsKey("student_id")) {
                    values.put("student_id", studentId);
                }
                id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                newUri = DDStudent.CONTENT_URI.buildUpon().appendPath(studentId).appendPath("parents").appendPath(id + "").build();
                break;
            case CLASS_ADMINS_DIR:
                id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                newUri = ContentUris.withAppendedId(DDUser.CLASS_ADMINS_CONTENT_URI, id);
                break;
            case STUDENT_PARENTS_DIR:
                id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                newUri = ContentUris.withAppendedId(DDUser.STUDENT_PARENTS_CONTENT_URI, id);
                break;
            case CHILDREN_REMOTE_IDS_DIR:
                id = db.insert(tableName, null, values);
                newUri = ContentUris.withAppendedId(contentUri, id);
                break;
            default:
                break;
        }
        // Reached with -1 when SQLite rejects the insert, when the switch default leaves id
        // untouched, or when insertRow gets no cursor. Each of these throws before any
        // notification is sent.
        if (id == -1) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // Notifies the new row's URI; observers of the base URI see it when they watch
        // descendants.
        getContext().getContentResolver().notifyChange(newUri, null);
        // Only these two codes change the tables behind the children join. Updates and deletes
        // make the same check for their own codes.
        if (match == STUDENT || match == CHILDREN_REMOTE_IDS_DIR) {
            getContext().getContentResolver().notifyChange(DDStudent.CHILDREN_CONTENT_URI, null);
        }
        return newUri;
    }

    /**
     * Upserts by remote_id. Without a remote_id the row is always inserted. With one, an existing
     * row with that remote_id is looked up and its _id is returned. That row is overwritten when
     * the incoming values have no updatedAt, or when the incoming updatedAt is greater than the
     * stored one. Example: stored 100, incoming 90 leaves the row unchanged; incoming 120 updates
     * it; with no stored row the values are inserted.
     */
    public long insertRow(SQLiteDatabase database, String tableName, ContentValues values) {
        long id = -1;
        if (values.get("remote_id") == null) {
            id = database.insert(tableName, null, values);
        } else {
            long updatedAt = -1;
            if (values.get("updatedAt") != null) {
                updatedAt = values.getAsLong("updatedAt");
            }
            Cursor cursor = database.query(tableName, new String[] { "_id", "updatedAt" },
                    "remote_id = ?", new String[] {values.getAsString("remote_id")}, null, null, null);
            if (cursor != null) {
                try {
                    // If several rows share the remote_id, only the first one returned is
                    // considered.
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                        long updated = cursor.getLong(1);
                        if (updatedAt != -1) {
                            if (updatedAt > updated) {
                                database.update(tableName, values, "_id = ?", new String[]{id + ""});
                            }
                        } else {
                            database.update(tableName, values, "_id = ?", new String[]{id + ""});
                        }
                    } else {
                        id = database.insert(tableName, null, values);
                    }
                } finally {
                    // Closed in finally so the lookup cursor is released even when the update or
                    // insert throws.
                    cursor.close();
                }
            }
        }
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = readableDatabase();
        // The path condition from buildQuery is set first, and the caller's where and arguments
        // are passed on after it.
        Cursor c = buildQuery(uri, match)
                .setWhere(where, selectionArgs)
                .query(db, projection, sortOrder);
        if (getContext() != null) {
            // Ties the cursor to the requested URI, so the notifyChange calls in insert, update
            // and delete make loaders watching it reload.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Backreferences will refer to the result not the operation reference
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // All operations share one transaction. An exception from any of them skips
        // setTransactionSuccessful, and endTransaction then rolls back the whole batch. results is
        // filled in order and given to each operation, so an operation can read the results of the
        // ones before it.
        database.beginTransaction();
        try {
            final int opCount = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[opCount];
            for (int i = 0; i < opCount; i++) {
                ContentProviderOperation operation = operations.get(i);
                results[i] = operation.apply(this, results, i);
            }
            database.setTransactionSuccessful();
            return results;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Configure the query builder accordingly to the parameters
     *
     * @param uri       The uri to parse the parameters from
     * @param tableType The type of the query
     * @return The configured query builder
     */
    private QueryBuilder buildQuery(Uri uri, int tableType) {
        QueryBuilder builder = new QueryBuilder();
        String tableName = getTableName(tableType);
        // Starts from the table for this code; the join cases below replace it.
        builder.setTables(tableName);
        switch (tableType) {
            case POSTJOB: case POSTJOB_PHOTO: case POSTJOB_MENTION:
            case POSTJOB_PRIVATE: case CLASS_RECORD: case STUDENT:
            case USERS_DIR:
                break;
            case POSTJOB_ID: case POSTJOB_PHOTO_ID: case POSTJOB_MENTION_ID:
            case POSTJOB_PRIVATE_ID: case CLASS_RECORD_ID: case STUDENT_ID:
            case USER_ID:
                final String id = uri.getPathSegments().get(1);
                // _id=? binds the id as an argument rather than concatenating it, unlike the
                // update and delete paths.
                builder.setWhere("_id=?", new String[] {id});
                break;
            case POSTJOB_PHOTO_JOB:
                final String jobId = uri.getPathSegments().get(1);
                builder.setWhere("job_id=?", new String[] {jobId});
                break;
            case CLASS_RECORD_ADMINS:
                final String classId = uri.getPathSegments().get(1);
                // Lists the admins of one class: each class_admins row for that class_id is joined
                // to its user. A LEFT OUTER join keeps link rows whose user is missing, with null
                // user columns.
                builder.setTables("class_admins LEFT OUTER JOIN users ON class_admins.user_id=users._id")
                        .setJoinOn("_id", DDDAO.getTableName(DDUser.class))
                        .setWhere("class_admins.class_id=?", new String[]{classId});
                break;
            case STUDENT_PARENTS_PATH:
                final String studentId = uri.getPathSegments().get(1);
                // Same pattern for the parents of one student: student_parents rows for that
                // student_id are joined to users through parent_id.
                builder.setTables("student_parents LEFT OUTER JOIN users ON student_parents.parent_id=users._id")
                        .setJoinOn("_id", DDDAO.getTableName(DDUser.class))
                        .setWhere("student_parents.student_id=?", new String[]{studentId});
                break;
            case STUDENT_CHILDREN:
                // Returns only students whose remote_id appears in children_remote_ids; the inner
                // join drops all the others.
                builder.setTables("student INNER JOIN children_remote_ids on student.remote_id = children_remote_ids.remote_id");
                break;
            case CHILDREN_REMOTE_IDS_DIR:
                builder.setTables("children_remote_ids");
                break;
            default:
                // Unmatched URIs already fail in getTableName. This default catches codes that
                // have a table but no query case, such as the class_admins and student_parents
                // directories.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return builder;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;
        int match = URI_MATCHER.match(uri);
        String tableName = getTableName(match);
        // Only the main tables, single rows and photos by job can be updated. Link tables and the
        // children URIs get a table name above and then throw here.
        switch (URI_MATCHER.match(uri)) {
            case POSTJOB: case POSTJOB_PHOTO: case POSTJOB_MENTION:
            case POSTJOB_PRIVATE: case CLASS_RECORD: case STUDENT:
            case USERS:
                count = db.update(tableName, values, where, selectionArgs);
                break;
            case POSTJOB_ID: case POSTJOB_PHOTO_ID: case POSTJOB_MENTION_ID:
            case POSTJOB_PRIVATE_ID: case CLASS_RECORD_ID: case STUDENT_ID:
            case USER_ID:
                final String id = uri.getPathSegments().get(1);
                // Example: updating student/5 with where "name=?" runs against "_id=5 AND
                // (name=?)".
                count = db.update(tableName, values, buildIdSelection(where, id), selectionArgs);
                break;
            case POSTJOB_PHOTO_JOB:
                final String jobId = uri.getPathSegments().get(1);
                count = db.update(tableName, values, buildSelection(where, "job_id", jobId), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Student updates refresh the children join too; children_remote_ids itself cannot be
        // updated through this path.
        if (match == STUDENT || match == STUDENT_ID) {
            getContext().getContentResolver().notifyChange(DDStudent.CHILDREN_CONTENT_URI, null);
        }
        return count;
    }

    /**
     * Gives the table a code writes to or reads from. The join paths map to their link table
     * (class_admins, student_parents), student/children maps to the student table, and any other
     * code, including UriMatcher.NO_MATCH, throws.
     */
    public String getTableName(int match) {
        String tableName = null;
        switch (match) {
            case POSTJOB: case POSTJOB_ID:
                tableName = DDDAO.getTableName(DDPostJob.class);
                break;
            case POSTJOB_PHOTO: case POSTJOB_PHOTO_ID: case POSTJOB_PHOTO_JOB:
                tableName = DDDAO.getTableName(DDPostJobPhoto.class);
                break;
            case POSTJOB_MENTION: case POSTJOB_MENTION_ID:
                tableName = DDDAO.getTableName(DDPostJobMention.class);
                break;
            case POSTJOB_PRIVATE: case POSTJOB_PRIVATE_ID:
                tableName = DDDAO.getTableName(DDPostJobPrivate.class);
                break;
            case CLASS_RECORD: case CLASS_RECORD_ID:
                tableName = DDDAO.getTableName(DDClassRecord.class);
                break;
            case CLASS_RECORD_ADMINS: case CLASS_ADMINS:
                tableName = "class_admins";
                break;
            case STUDENT: case STUDENT_ID: case STUDENT_CHILDREN:
                tableName = DDDAO.getTableName(DDStudent.class);
                break;
            case STUDENT_PARENTS_PATH:
            case STUDENT_PARENTS:
                tableName = "student_parents";
                break;
            case USERS: case USER_ID:
                tableName = DDDAO.getTableName(DDUser.class);
                break;
            case CHILDREN_REMOTE_IDS_DIR:
                tableName = "children_remote_ids";
                break;
            default:
                throw new IllegalArgumentException("Unknown match " + match);
        }
        return tableName;
    }


    /**
     * Gives the base URI that insert uses to build the returned row URI. Every user and link-table
     * code maps to the user content URI. student/children has no entry here and throws.
     */
    public Uri getContentUri(int match) {
        Uri uri = null;
        switch (match) {
            case POSTJOB: case POSTJOB_ID:
                uri = DDPostJob.CONTENT_URI;
                break;
            case POSTJOB_PHOTO: case POSTJOB_PHOTO_ID: case POSTJOB_PHOTO_JOB:
                uri = DDPostJobPhoto.CONTENT_URI;
                break;
            case POSTJOB_MENTION: case POSTJOB_MENTION_ID:
                uri = DDPostJobMention.CONTENT_URI;
                break;
            case POSTJOB_PRIVATE: case POSTJOB_PRIVATE_ID:
                uri = DDPostJobPrivate.CONTENT_URI;
                break;
            case CLASS_RECORD: case CLASS_RECORD_ID:
                uri = DDClassRecord.CONTENT_URI;
                break;
            case STUDENT: case STUDENT_ID:
                uri = DDStudent.CONTENT_URI;
                break;
            case CLASS_ADMINS:
            case STUDENT_PARENTS_PATH: case STUDENT_PARENTS:
            case CLASS_RECORD_ADMINS:
                uri = DDUser.CONTENT_URI;
                break;
            case USERS: case USER_ID:
                uri = DDUser.CONTENT_URI;
                break;
            case CHILDREN_REMOTE_IDS_DIR:
                uri = DDStudent.CHILDREN_REMOTE_IDS_URI;
                break;
            default:
                throw new IllegalArgumentException("Unknown match " + match);
        }
        return uri;
    }
}
