/*
 * Models a student that has both a local row id (mId) and a remoteId, is stored through the app's
 * content provider and can be parcelled with Parceler. restore loads the student's own columns
 * from a cursor, then runs separate queries to attach its class record, parents and main parent.
 * save works one row at a time: it saves the class record and main parent first so their ids can
 * be stored on the student, writes the student row, then records ownership and parent links.
 * addSaveOps queues the same inserts into a batch using back references instead of returned ids,
 * and saveStudentsInClass uses it to replace one class's students in a single applyBatch. Equality
 * and hashing use only remoteId.
 */
package com.aldato.dududiary.models;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldMarker;
import com.aldato.dududiary.app.a.TableColumn;
import com.aldato.dududiary.list.Selectable;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.provider.dao.DDDAO;
import com.aldato.dududiary.provider.dao.DatabaseColumns.StudentColumns;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.Transient;

@TableColumn(table = "student")
@Parcel
public class DDStudent extends DDDAORemote implements Selectable, StudentColumns, Serializable {
    public static final String URL_PATH = "student";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldato.student";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aldato.student";
    public static final String CHILDREN_PATH = "children";
    public static final String PARENTS_PATH = "parents";
    public static final String CHILDREN_REMOTE_IDS = "children_remote_ids";
    public static final String TAG = "DAOStudent";
    /**
     * Array positions are the relation codes: relationFromCode reads by index and
     * relationCodeFromStr searches by value, so reordering or inserting entries changes the
     * meaning of every stored code.
     */
    private static final String[] mRelationArray = new String[]{"其他", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};
    public static final Uri CHILDREN_CONTENT_URI = DDDAO.CONTENT_URI.buildUpon()
            .appendPath(URL_PATH)
            .appendPath(CHILDREN_PATH)
            .build();
    /**
     * Holds the remote ids of students flagged isMyChild; save and addSaveOps add to it.
     */
    public static final Uri CHILDREN_REMOTE_IDS_URI = DDDAO.CONTENT_URI.buildUpon()
            .appendPath(CHILDREN_REMOTE_IDS)
            .build();
    @FieldFlag
    public static final Uri CONTENT_URI = DDDAO.CONTENT_URI.buildUpon()
            .appendPath(URL_PATH)
            .build();

    @ColumnInfo(columnName = "lastName")
    public String lastName;
    @ColumnInfo(columnName = "gender")
    public String gender;
    @ColumnInfo(columnName = "student_code")
    public String studentCode;
    @ColumnInfo(columnName = "main_parent_id")
    public int mainParentId;
    public ArrayList<DDClassRecord> classes;
    public String relationCode;
    @ColumnInfo(columnName = "avatarUrlMedium")
    public String avatarUrlMedium;
    public int workCollectionCount;
    @ColumnInfo(columnName = "recentNegPointsByParent")
    public int recentNegPointsByParent;
    @ColumnInfo(columnName = "relation")
    public String relation;
    @FieldMarker
    public DDUser mainParent;
    @ColumnInfo(columnName = "recentNegPointsByTeacher")
    public int recentNegPointsByTeacher;
    @ColumnInfo(columnName = "class_id")
    public int classId;
    public boolean isMyChild;
    @ColumnInfo(columnName = "avatarUrlSmall")
    public String avatarUrlSmall;
    public String avatarFilePath;
    @ColumnInfo(columnName = "nickname")
    public String nickname;
    @ColumnInfo(columnName = "recentPointsByParent")
    public int recentPointsByParent;
    @ColumnInfo(columnName = "pinyinAbbr")
    public String pinyinAbbr;
    @ColumnInfo(columnName = "dudu_avatar_url_medium")
    public String duduAvatarUrlMedium;
    @ColumnInfo(columnName = "recentPointsByTeacher")
    public int recentPointsByTeacher;
    public DDDuduAvatar duduAvatar;
    @ColumnInfo(columnName = "fullName")
    public String fullName;
    @ColumnInfo(columnName = "dudu_avatar_url_anim")
    public String duduAvatarUrlAnim;
    @ColumnInfo(columnName = "dateOfBirth")
    public String dateOfBirth;
    @ColumnInfo(columnName = "recentPosPointsByTeacher")
    public int recentPosPointsByTeacher;
    @ColumnInfo(columnName = "firstName")
    public String firstName;
    public int healthRecordCount;
    public DDClassRecord classRecord;
    @ColumnInfo(columnName = "recentPosPointsByParent")
    public int recentPosPointsByParent;
    @ColumnInfo(columnName = "dudu_avatar_url_small")
    public String duduAvatarUrlSmall;
    @FieldMarker
    public ArrayList<DDUser> parents;
    /**
     * Marked transient for Parceler, and DDStudent$$Parcelable never writes it, so selection does
     * not survive parcelling.
     */
    @Transient
    private boolean mUiSelected;

    @Override
    public String toString() {
        return "Student [name=" + fullName + ", remoteId=" + remoteId + "]";
    }

    @Override
    protected Uri contentUri() {
        return CONTENT_URI;
    }

    /**
     * Students are equal when their remoteId values match, whatever their other fields; two
     * students that both have remoteId 0 compare equal and collapse into one HashSet entry.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof DDStudent && ((DDStudent) o).remoteId == this.remoteId;
    }

    /**
     * Consistent with equals because it hashes the same single field.
     */
    @Override
    public int hashCode() {
        return remoteId;
    }

    @Override
    public void setSelected(boolean selected) {
        this.mUiSelected = selected;
    }

    @Override
    public boolean selected() {
        return this.mUiSelected;
    }

    @Override
    public void toggle() {
        setSelected(!this.mUiSelected);
    }

    public String getAvatarUrlSmall() {
        return ImageUrls.getFullUrl(this.avatarUrlSmall);
    }

    /**
     * Prefers the stored column value and falls back to the attached avatar object; returns null
     * when neither is present.
     */
    public String duduAvatarUrlMedium() {
        return duduAvatarUrlMedium != null ? duduAvatarUrlMedium : (duduAvatar != null ? duduAvatar.avatarUrlMedium : null);
    }

    /**
     * Case-sensitive match; a gender of "m", "Male" or null makes both isBoy and isGirl false.
     */
    public boolean isBoy() {
        return gender != null && (gender.equals("M") || gender.equals("male"));
    }

    public boolean isGirl() {
        return gender != null && (gender.equals("F") || gender.equals("female"));
    }

    /**
     * Fills this instance from the current cursor row, then queries the provider for related rows;
     * the class and main-parent cursors opened here are closed in finally blocks.
     */
    @Override
    public DDStudent restore(Context context, Cursor cursor) {
        DDDAO.restoreFromCursor(this, cursor);

        // The row stores relation as a label, which is turned back into a code string: an empty
        // relation gives "0", and a label not in mRelationArray gives "-1".
        this.relationCode = relationCodeFromStr(this.relation) + "";

        ContentResolver cr = context.getContentResolver();
        // classId holds the class's remoteId (save copies it from classRecord.remoteId), so the
        // lookup matches on remote_id, not the local row id.
        String[] args = {String.valueOf(this.classId)};
        Cursor classCursor = cr.query(DDClassRecord.CONTENT_URI, null, "remote_id = ?", args, null);
        if (classCursor != null) {
            try {
                // If no class row matches, classRecord keeps whatever value it had before this
                // call.
                if (classCursor.moveToFirst()) {
                    this.classRecord = new DDClassRecord();
                    this.classRecord.restore(context, classCursor);
                }
            } finally {
                classCursor.close();
            }
        }

        // Parents are found through the link URI built from the student's local mId.
        this.parents = Lists.newArrayList();
        Cursor parentsCursor = context.getContentResolver().query(DDStudent.buildParentsUri(this.mId + ""), null, null, null, null);
        this.parents.addAll(DDDAO.restoreList(context, parentsCursor, DDUser.class));

        // mainParentId is the id save took from the last path segment of mainParent.save's URI, so
        // it is appended to DDUser.CONTENT_URI directly.
        Cursor mainParentCursor = context.getContentResolver().query(ContentUris.withAppendedId(DDUser.CONTENT_URI, mainParentId), null, null, null, null);
        if (mainParentCursor != null) {
            try {
                if (mainParentCursor.getCount() > 0) {
                    mainParentCursor.moveToFirst();
                    this.mainParent = new DDUser();
                    this.mainParent.restore(context, mainParentCursor);
                }
            } finally {
                mainParentCursor.close();
            }
        }
        return this;
    }

    /**
     * Saves dependent records before the student row so their ids are ready, then writes the rows
     * that need the student's id; if the super save returns null, that null is returned and no
     * ownership or parent links are written.
     */
    @Override
    public Uri save(Context context) {

        if (classRecord != null) {
            classRecord.save(context);
            // classId takes the class's remoteId, which is also the value restore matches on.
            classId = classRecord.remoteId;
        }

        // With no main parent set, the first parent in the list is promoted; a null or empty list
        // leaves mainParent null and mainParentId unchanged.
        if (mainParent == null && parents != null && parents.size() > 0) {
            mainParent = parents.get(0);
        }

        if (mainParent != null) {
            // Requires mainParent.save to return a URI whose last path segment is a decimal
            // number.
            mainParentId = Integer.parseInt(mainParent.save(context).getLastPathSegment());
        }

        // Copies the three avatar URLs onto the student's own fields so they are saved with the
        // student row.
        if (duduAvatar != null) {
            this.duduAvatarUrlSmall = duduAvatar.avatarUrlSmall;
            this.duduAvatarUrlMedium = duduAvatar.avatarUrlMedium;
            this.duduAvatarUrlAnim = duduAvatar.avatarUrlAnim;
        }

        // relationCode must be a decimal string; "2" sets relation to mRelationArray[2], and "-1"
        // sets it to an empty string.
        if (relationCode != null) {
            int c = Integer.parseInt(relationCode);
            relation = relationFromCode(c);
        }

        Uri uri = super.save(context);

        if (uri != null) {
            if (isMyChild) {
                // Remember the remote id of the user's own child
                String[] args = new String[] { remoteId + "" };
                // Checks for an existing row first, so saving the same child again adds no second
                // remote-id entry.
                Cursor c = context.getContentResolver().query(CHILDREN_REMOTE_IDS_URI, new String[]{"_id"}, "remote_id = ?", args, null);
                if (c != null) {
                    try {
                        if (c.getCount() == 0) {
                            ContentValues values = new ContentValues();
                            values.put("remote_id", remoteId);
                            context.getContentResolver().insert(CHILDREN_REMOTE_IDS_URI, values);
                        }
                    } finally {
                        c.close();
                    }
                }
            }

            if (parents != null) {
                for (DDUser p : parents) {
                    // Each parent is saved on its own and linked by a new row holding both ids; a
                    // parent whose save returns null gets no link.
                    Uri u = p.save(context);
                    if (u != null) {
                        String parentId = u.getLastPathSegment();
                        ContentValues values = new ContentValues();
                        values.put("parent_id", Integer.parseInt(parentId));
                        values.put("student_id", ContentUris.parseId(uri));
                        Uri uu = context.getContentResolver().insert(DDUser.STUDENT_PARENTS_CONTENT_URI, values);
                        // A failed link insert is only logged, and save still returns the
                        // student's URI.
                        if (uu == null) {
                            Log.i(TAG, "Failed to save relation!");
                        }
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Batch version of save: it appends insert operations without running them and returns the
     * index of the student insert so a caller can back-reference it.
     */
    @Override
    protected int addSaveOps(ArrayList<ContentProviderOperation> opList) {
        if (classRecord != null) {
            classRecord.addSaveOps(opList);
            classId = classRecord.remoteId;
        }

        // Stays -1 unless the main parent insert is queued; it is read only when mainParent is
        // non-null.
        int mainParentPos = -1;
        if (mainParent != null) {
            opList.add(ContentProviderOperation.newInsert(DDUser.CONTENT_URI).withValues(mainParent.toContentValues()).build());
            mainParentPos = opList.size()-1;
        }

        if (duduAvatar != null) {
            this.duduAvatarUrlSmall = duduAvatar.avatarUrlSmall;
            this.duduAvatarUrlMedium = duduAvatar.avatarUrlMedium;
            this.duduAvatarUrlAnim = duduAvatar.avatarUrlAnim;
        }

        if (relationCode != null) {
            int c = Integer.parseInt(relationCode);
            relation = relationFromCode(c);
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CONTENT_URI).withValues(toContentValues());
        if (mainParent != null) {
            // At apply time main_parent_id is replaced by the id of the row inserted at
            // mainParentPos, overriding the value from toContentValues.
            builder.withValueBackReference("main_parent_id", mainParentPos);
        }
        opList.add(builder.build());
        int studentPos = opList.size()-1;

        if (isMyChild) {
            ContentValues values = new ContentValues();
            // The ownership row carries the literal remoteId, so it needs no back reference.
            values.put("remote_id", remoteId);
            opList.add(ContentProviderOperation.newInsert(CHILDREN_REMOTE_IDS_URI).withValues(values).build());
        }

        if (parents != null) {
            for (DDUser p : parents) {
                opList.add(ContentProviderOperation.newInsert(DDUser.CONTENT_URI).withValues(p.toContentValues()).build());
                int pos = opList.size()-1;

                // Both values are back references to the positions of earlier insert operations
                ContentValues values = new ContentValues();
                // For example, if the student insert sits at index 3 and this parent's insert at
                // 4, the link row gets parent_id from result 4 and student_id from result 3.
                values.put("parent_id", pos);
                values.put("student_id", studentPos);
                opList.add(ContentProviderOperation.newInsert(DDUser.STUDENT_PARENTS_CONTENT_URI).withValueBackReferences(values).build());
            }
        }
        return studentPos;
    }

    /**
     * Builds student/<studentId>/parents under the provider base URI; restore passes the local
     * mId.
     */
    public static Uri buildParentsUri(String studentId) {
        return DDStudent.CONTENT_URI.buildUpon().appendPath(studentId).appendPath(PARENTS_PATH).build();
    }


    /**
     * Replaces the stored students of one class: one batch first deletes the class's rows whose
     * remote_id is not in list, then runs each item's save operations. An empty list returns at
     * once and leaves existing rows untouched.
     */
    public static void saveStudentsInClass(Context context, List<? extends DDDAORemote> list, Uri uri, int classId) {
        if (list.size() == 0) {
            return;
        }
        ArrayList<Integer> arrayList = Lists.newArrayList();

        for (DDDAORemote item : list) {
            arrayList.add(item.remoteId);
        }

        int lastIndex = arrayList.size() - 1;
        // Worked example: remote ids 5, 9 and 12 give the clause remote_id NOT IN (5,9,12).
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i <= lastIndex; i++) {
            sb.append(arrayList.get(i));
            if (i != lastIndex) {
                sb.append(",");
            }
        }
        sb.append(")");
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        operations.add(ContentProviderOperation.newDelete(uri).withSelection(
                "remote_id NOT IN " + sb.toString() + " AND class_id = ?", new String[] { classId+"" }).build());
        for (DDDAORemote item : list) {
            // Each item computes its back-reference indexes from the list size when it appends, so
            // positions stay correct across items.
            item.addSaveOps(operations);
        }
        // Both exceptions are printed and swallowed, so callers get no signal that the batch
        // failed.
        try {
            context.getContentResolver().applyBatch("com.aldato.dududiary.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative codes map to an empty string; a code at or above the array length of 7 makes the
     * array index throw.
     */
    public static String relationFromCode(int relationCode) {
        if (relationCode < 0) {
            return "";
        }
        return DDStudent.mRelationArray[relationCode];
    }

    /**
     * Null or empty maps to 0, the first entry; any other string not in mRelationArray maps to -1
     * through indexOf.
     */
    public static int relationCodeFromStr(String relation) {
        if (relation == null || relation.isEmpty()) {
            return 0;
        }
        return Arrays.asList(DDStudent.mRelationArray).indexOf(relation);
    }
}
