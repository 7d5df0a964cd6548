/*
 * Creates and migrates the SQLite schema behind the app's content provider. A fresh database gets
 * every table from onCreate, while an existing one walks through onUpgrade, where each step moves
 * oldVersion forward so the later steps run in order. Entity tables take their CREATE statements
 * from the DDDAO annotations on the model classes. The join tables are written out by hand and
 * point at the entity tables through ForeignKeyReferences. The createIndex overloads only build
 * statement strings, and a caller must pass the result to execSQL for an index to exist.
 */
package com.aldato.dududiary.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.provider.dao.DDDAO;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.provider.dao.DDPostJobMention;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;
import com.aldato.dududiary.provider.dao.DDPostJobPrivate;
import com.aldato.dududiary.utilities.DDUtils;

public class DDDatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = DDDatabaseHelper.class.getSimpleName();
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. Fresh installs
     * skip onUpgrade entirely, so onCreate must build the same schema that the last upgrade step
     * produces.
     */
    private static final int DATABASE_VERSION = 9;

    public static final String DATABASE_NAME = "dududiary.db";

    public DDDatabaseHelper(Context context) {
        // The null cursor factory means queries return the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // This must match the schema that a version 1 database reaches after every onUpgrade step,
        // because new installs never run those steps.
        createPostJobTable(database);
        createPostJobPhotoTable(database);
        createPostJobMentionTable(database);
        createPostJobPrivateTable(database);

        createClassRecordTable(database);
        createStudentTable(database);
        createUserTable(database);
        createClassAdminsTable(database);
        createStudentParentsTable(database);

        createChildrenRemoteIdsTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Upgrade DDContentProvider database from " + oldVersion + " to " + newVersion);

        // DDPostJob column visibility added, post job private table created
        if (oldVersion == 1) {
            // A failed ALTER is logged and the upgrade goes on, so the private table below is
            // still created.
            try {
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column visibility integer;");
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider from 1 to 2: " + e);
            }

            // This call sits outside the try, so an SQLException here propagates out of onUpgrade.
            createPostJobPrivateTable(db);
            oldVersion = 2;
        }

        // DDPostJob video and video thumbnail columns
        if (oldVersion == 2) {
            // All six ALTERs share one try. If one fails, the remaining columns of this step are
            // not added, yet oldVersion still advances to 3.
            try {
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column video_path varchar (256);");
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column video_path_key varchar (256);");
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column remote_video_url varchar (256);");
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column video_thumbnail varchar (256);");
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column video_thumbnail_key varchar (256);");
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column remote_thumbnail_url varchar (256);");
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider from 2 to 3: " + e);
            }

            oldVersion = 3;
        }

        if (oldVersion == 3) {
            try {
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column video_duration integer;");
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider from 3 to 4: " + e);
            }

            oldVersion = 4;
        }

        // DDPostJob column video_persistent_id
        if (oldVersion == 4) {
            try {
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJob.class) + " add column video_persistent_id string;");
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider from 4 to 5: " + e);
            }

            oldVersion = 5;
        }

        // create class record tables
        if (oldVersion == 5) {
            try {
                // These five creates share one try, so a failure stops the tables after it.
                createClassRecordTable(db);
                createStudentTable(db);
                createUserTable(db);
                createClassAdminsTable(db);
                createStudentParentsTable(db);
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider from 5 to 6: " + e);
            }

            oldVersion = 6;
        }

        // ClassRecord add start_year, end_year, User add oauth_accounts_string
        if (oldVersion == 6) {
            try {
                db.execSQL("alter table " + DDDAO.getTableName(DDClassRecord.class) + " add column start_year integer;");
                db.execSQL("alter table " + DDDAO.getTableName(DDClassRecord.class) + " add column end_year integer;");
                db.execSQL("alter table " + DDDAO.getTableName(DDUser.class) + " add column oauth_accounts_string string;");
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider  from" + (oldVersion ++) + "to" + oldVersion + ":" + e);
            }

            // The value is assigned outright rather than incremented, so it is 7 here whether or
            // not the catch block ran.
            oldVersion = 7;
        }

        if (oldVersion == 7) {
            try {
                db.execSQL("alter table " + DDDAO.getTableName(DDStudent.class) + " add column student_code string;");
                createChildrenRemoteIdsTable(db);
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider from" + (oldVersion ++) + "to" + oldVersion + ":" + e);
            }

            oldVersion = 8;
        }

        // This is the last step and it assigns no new oldVersion. A block added for version 9 or
        // later is reached only if this step sets oldVersion to 9.
        if (oldVersion == 8) {
            try {
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJobPhoto.class) + " add column width integer;");
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJobPhoto.class) + " add column height integer;");
                db.execSQL("alter table " + DDDAO.getTableName(DDPostJobPhoto.class) + " add column faces string;");
            } catch (SQLException e) {
                Log.w(TAG, "Exception upgrading content provider from" + (oldVersion ++) + "to" + oldVersion + ":" + e);

            }
        }
    }

    /**
     * These are table-qualified names for queries where a join makes a bare column ambiguous, e.g.
     * "class_admins.class_id".
     */
    static interface QualifiedColumns {
        public static final String CLASS_ADMINS_CLASS_ID = TableNames.CLASS_ADMINS_TABLE + "." + ClassAdminsColumns.CLASS_ID;
        public static final String STUDENT_PARENTS_STUDENT_ID = TableNames.STUDENT_PARENTS_TABLE + "." + StudentParentsColumns.STUDENT_ID;
    }

    private static void createPostJobTable(SQLiteDatabase db) {
        db.execSQL(DDDAO.buildCreateTableString(DDPostJob.class));
    }

    private static void createPostJobPhotoTable(SQLiteDatabase db) {
        db.execSQL(DDDAO.buildCreateTableString(DDPostJobPhoto.class));
        // This builds a non-unique index on job_id through the varargs overload, so rows can be
        // looked up by their post job.
        db.execSQL(createIndex(DDDAO.getTableName(DDPostJobPhoto.class), new String[]{"job_id"}));
    }

    private static void createPostJobMentionTable(SQLiteDatabase db) {
        db.execSQL(DDDAO.buildCreateTableString(DDPostJobMention.class));
        db.execSQL(createIndex(DDDAO.getTableName(DDPostJobMention.class), new String[]{"job_id"}));
    }

    private static void createPostJobPrivateTable(SQLiteDatabase db) {
        db.execSQL(DDDAO.buildCreateTableString(DDPostJobPrivate.class));
        db.execSQL(createIndex(DDDAO.getTableName(DDPostJobPrivate.class), new String[]{"job_id"}));
    }

    private static void createClassRecordTable(SQLiteDatabase db) {
        db.execSQL(DDDAO.buildCreateTableString(DDClassRecord.class));
        // The unique index has no ON CONFLICT clause, so inserting a second row with an existing
        // remote_id is rejected instead of replacing the first.
        db.execSQL(createIndex(DDDAO.getTableName(DDClassRecord.class), true, new String[]{"remote_id"}));
    }

    private static void createStudentTable(SQLiteDatabase db) {
        db.execSQL(DDDAO.buildCreateTableString(DDStudent.class));
        db.execSQL(createIndex(DDDAO.getTableName(DDStudent.class), true, new String[]{"remote_id"}));
        // This is a non-unique index, so many students can share one class_id.
        db.execSQL(createIndex(DDDAO.getTableName(DDStudent.class), new String[]{"class_id"}));
    }

    private static void createUserTable(SQLiteDatabase db) {
        db.execSQL(DDDAO.buildCreateTableString(DDUser.class));
        db.execSQL(createIndex(DDDAO.getTableName(DDUser.class), true, new String[]{"remote_id"}));
    }

    private void createClassAdminsTable(SQLiteDatabase db) {
        // Inserting a (class_id, user_id) pair that already exists deletes the old row and inserts
        // a new one with a new _id, so a pair is never stored twice.
        db.execSQL("CREATE TABLE " + TableNames.CLASS_ADMINS_TABLE + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ClassAdminsColumns.CLASS_ID + " INTEGER NOT NULL " + ForeignKeyReferences.CLASS_RECORD_REFERENCE + ","
                + ClassAdminsColumns.USER_ID + " INTEGER NOT NULL " + ForeignKeyReferences.USER_REFERENCE + ","
                + "UNIQUE (" + ClassAdminsColumns.CLASS_ID + "," + ClassAdminsColumns.USER_ID + ")" + " ON CONFLICT REPLACE" + ")");
    }

    /**
     * The same rule holds here: a repeated (student_id, parent_id) pair replaces the earlier row.
     */
    private void createStudentParentsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TableNames.STUDENT_PARENTS_TABLE + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + StudentParentsColumns.STUDENT_ID + " INTEGER NOT NULL " + ForeignKeyReferences.STUDENT_REFERENCE + ","
                + StudentParentsColumns.PARENT_ID + " INTEGER NOT NULL " + ForeignKeyReferences.USER_REFERENCE + ","
                + "UNIQUE (" + StudentParentsColumns.STUDENT_ID + "," + StudentParentsColumns.PARENT_ID + ")" + " ON CONFLICT REPLACE" + ")");
    }

    private void createChildrenRemoteIdsTable(SQLiteDatabase db) {
        // remote_id references the student table's remote_id rather than its _id. The UNIQUE
        // constraint with REPLACE keeps each remote id listed only once.
        db.execSQL("CREATE TABLE " + TableNames.CHILDREN_REMOTE_IDS_TABLE + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "remote_id" + " INTEGER NOT NULL " + ForeignKeyReferences.STUDENT_REMOTE_REFERENCE + ", "
                + "UNIQUE (" + "remote_id" + ") ON CONFLICT REPLACE" + ")");

        // builds the unique index statement; the result is not executed
        createIndex(TableNames.CHILDREN_REMOTE_IDS_TABLE, true, "remote_id");
    }

    /**
     * For a single String column, this overload is chosen over the varargs one.
     */
    static String createIndex(String table, String col) {
        return createIndex(table, false, col);
    }

    /**
     * The index name is the lowercased table, an underscore and the column. For example,
     * ("Student", true, "remote_id") gives "CREATE UNIQUE INDEX student_remote_id ON Student
     * (remote_id);".
     */
    static String createIndex(String table, boolean isUnique, String col) {
        return (isUnique ? "CREATE UNIQUE INDEX " : "CREATE INDEX ") + table.toLowerCase() + "_" + col + " ON "
                + table + " (" + col + ");";
    }

    /**
     * Calls that pass a String[], as this file's create methods do, land here and then go to the
     * varargs builder below.
     */
    static String createIndex(String table, String... cols) {
        return createIndex(table, false, cols);
    }

    /**
     * indexName already starts with the lowercased table, and the return prefixes the table once
     * more. For example, table "Photo" with column job_id yields the index name
     * "photo_photo_job_id".
     */
    static String createIndex(String table, boolean isUnique, String... cols) {
        StringBuilder indexName = new StringBuilder(table.toLowerCase());
        for (String col : cols) {
            indexName.append('_').append(col);
        }
        String colsStr = DDUtils.join(",", cols);

        return (isUnique ? "CREATE UNIQUE INDEX " : "CREATE INDEX ") + table.toLowerCase() + "_" + indexName + " ON "
                + table + " (" + colsStr + ");";
    }

    public static interface StudentParentsColumns {
        public static final String STUDENT_ID = "student_id";
        public static final String PARENT_ID = "parent_id";
    }

    public static interface ClassAdminsColumns {
        public static final String CLASS_ID = "class_id";
        public static final String USER_ID = "user_id";
    }

    /**
     * The JOIN strings are used as FROM clauses. The LEFT OUTER joins keep admin and parent rows
     * that have no matching user, leaving the user columns null. STUDENT_CHILDREN_JOIN is an inner
     * join, so it keeps only students whose remote_id is listed in children_remote_ids.
     */
    public static interface TableNames {
        public static final String CLASS_ADMINS_TABLE = "class_admins";
        public static final String CLASS_ADMINS_USERS_JOIN = "class_admins LEFT OUTER JOIN users ON class_admins.user_id=users._id";
        public static final String STUDENT_PARENTS_TABLE = "student_parents";
        public static final String STUDENT_PARENTS_USERS_JOIN = "student_parents LEFT OUTER JOIN users ON student_parents.parent_id=users._id";
        public static final String CHILDREN_REMOTE_IDS_TABLE = "children_remote_ids";
        public static final String STUDENT_CHILDREN_JOIN = "student INNER JOIN children_remote_ids on student.remote_id = children_remote_ids.remote_id";
    }

    /**
     * The table names are read from the entity annotations when this interface is first used.
     * SQLite enforces these REFERENCES clauses only when foreign key support is switched on for
     * the connection.
     */
    private interface ForeignKeyReferences {
        public static final String CLASS_RECORD_REFERENCE = "REFERENCES " + DDDAO.getTableName(DDClassRecord.class) + "(_id)";
        public static final String USER_REFERENCE = "REFERENCES " + DDDAO.getTableName(DDUser.class) + "(_id)";
        public static final String STUDENT_REFERENCE = "REFERENCES " + DDDAO.getTableName(DDStudent.class) + "(_id)";
        public static final String STUDENT_REMOTE_REFERENCE = "REFERENCES " + DDDAO.getTableName(DDStudent.class) + "(remote_id)";
    }
}
