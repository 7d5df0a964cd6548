/*
 * Models a school class that is stored in a content-provider table mapped by column annotations
 * and passed between components through Parceler. Saving upserts the class row, then saves each
 * admin user and a user/class link row under the class's admins URI. The batch variant addSaveOps
 * queues the same rows as ContentProviderOperations linked by back references. The admin list
 * loads lazily from the admins URI, and admin names are cached as a joined string. Equality and
 * hashing use only remoteId, and grades 1 to 12 map onto the sGrades labels.
 */
package com.aldato.dududiary.models;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.FieldMarker;
import com.aldato.dududiary.app.a.TableColumn;
import com.aldato.dududiary.provider.dao.DDDAO;
import com.aldato.dududiary.provider.dao.DatabaseColumns;
import com.google.common.collect.Lists;
import com.aldato.dududiary.utilities.DDUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * 班级
 */
@TableColumn(table = "classrecord")
@Parcel
public class DDClassRecord extends DDDAORemote implements DatabaseColumns.ClassColumns, Serializable {

    public static final String TAG = "DAOClassRecord";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldato.classrecord";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aldato.classrecord";

    public static final String URL_PATH = "classrecord";

    public static final String ADMINS_PATH = "admins";

    /**
     * Resolves to the DDDAO base content URI with "classrecord" appended.
     */
    @FieldFlag
    public static final Uri CONTENT_URI = DDDAO.CONTENT_URI.buildUpon()
            .appendPath(URL_PATH).build();

    // 年级
    public static String[] sGrades = {"托班", "小班", "中班", "大班", "大大班", "幼教机构", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    // 班级编码
    @ColumnInfo(columnName = "class_code")
    public String classCode;

    // 起始年份
    @ColumnInfo(columnName = "start_year")
    public int startYear;

    // 注册年份
    @ColumnInfo(columnName = "created_year")
    public int createdYear;

    // 是否为示例班级
    @ColumnInfo(columnName = "is_demo")
    public boolean isDemo;

    // 结束年份
    @ColumnInfo(columnName = "end_year")
    public int endYear;

    // 是否归档
    @ColumnInfo(columnName = "archived")
    public boolean archived;

    // 宝贝数量
    @ColumnInfo(columnName = "students_count")
    public int studentsCount;

    // 班主任
    @FieldMarker
    public ArrayList<DDUser> classAdmins;

    /**
     * Cached joined admin names, filled by getAdminNames before each save.
     */
    @ColumnInfo(columnName = "admin_names")
    public String adminNames;

    // 学校 remoteId
    @ColumnInfo(columnName = "school_id")
    public int schoolId;

    // 年级 1 ~ 12 分别对应：托班，小班，中班，大班，大大班，幼教机构，一年级,二年级,三年级,四年级,五年级,六年级
    @ColumnInfo(columnName = "grade")
    public int grade;

    // 班级名称
    @ColumnInfo(columnName = "name")
    public String name;

    // 学校名称
    @ColumnInfo(columnName = "school_name")
    public String schoolName;

    public DDClassRecord() {
    }

    @Override
    public String toString() {
        return "Class [name=" + name + ", remoteId=" + remoteId + "]";
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    public String getAdminNames() {
        // The string is only built while it is null. Once set, it is returned unchanged even if
        // classAdmins changes later.
        if (adminNames == null) {
            adminNames = DDUtils.join(",", classAdmins, o -> ((DDUser) o).getName());
        }
        return adminNames;
    }

    /**
     * 保存
     */
    @Override
    public Uri save(Context context) {
        // Filled before the class row is written so the stored admin_names value is present.
        adminNames = getAdminNames();

        // Upserts by remoteId through DDDAORemote.save. A null result skips saving the admins and
        // their links.
        Uri uriClass = super.save(context);

        //现在保存管理员
        if (classAdmins != null && uriClass != null) {
            String userId;
            // This segment is taken as the class row's local _id. Link rows use that id, not
            // remoteId.
            String classId = uriClass.getLastPathSegment();
            for (final DDUser o : classAdmins) {

                // Each admin is upserted on its own. An admin whose save returns null gets no link
                // row.
                Uri uri = o.save(context);
                if (uri != null) {
                    userId = uri.getLastPathSegment();
                    ContentValues cv = new ContentValues();
                    cv.put("user_id", userId);
                    cv.put("class_id", classId);
                    // A failed link insert is only logged, and the loop moves on to the next
                    // admin.
                    if (context.getContentResolver()
                            .insert(buildAdminsUri(classId), cv) == null) {
                        Log.i(TAG, "Failed to save relation!");
                    }
                }


            }
        }

        return uriClass;
    }

    @Override
    protected int addSaveOps(ArrayList<ContentProviderOperation> operations) {
        adminNames = getAdminNames();
        ContentProviderOperation.Builder builder;

        builder = ContentProviderOperation.newInsert(CONTENT_URI)
                .withValues(toContentValues());
        operations.add(builder.build());
        // Records the position of the class insert so link rows can back-reference the _id it
        // produces when the batch runs. For example, after saveList's single delete at index 0,
        // the class insert is index 1, the first admin is 2 and its link is 3.
        int classIndex = operations.size() - 1;

        // 如果classAdmins不为null,才保存！！
        if (classAdmins != null) {
            for (final DDUser o : classAdmins) {

                builder = ContentProviderOperation.newInsert(DDUser.CONTENT_URI)
                        .withValues(o.toContentValues());
                operations.add(builder.build());

                int userIndex = operations.size() - 1;
                ContentValues cv = new ContentValues();
                // These are operation indexes, not ids. withValueBackReferences swaps each one for
                // the id returned by the operation at that index.
                cv.put("user_id", userIndex);
                cv.put("class_id", classIndex);

                builder = ContentProviderOperation.newInsert(DDUser.CLASS_ADMINS_CONTENT_URI)
                        .withValueBackReferences(cv);
                operations.add(builder.build());
            }
        }

        // Returns the class insert's index, which follows the contract of DDDAORemote.addSaveOps.
        return classIndex;
    }


    @Override
    public DDClassRecord restore(Context context, Cursor cursor) {
        // Admins are not loaded here. classAdmins(context) fetches them on first use.
        super.restore(context, cursor);
        // 不需要再尝试获取相关班级信息
        return this;
    }

    /**
     * @return 此班级的所有的管理员列表
     */
    public ArrayList<DDUser> classAdmins(Context context) {

        // The query runs only while the list is null. After one load, even an empty result, it is
        // not repeated.
        if (classAdmins == null) {
            classAdmins = Lists.newArrayList();
            // Uses the local mId, matching the _id-based path that save uses for link rows.
            Uri uri = buildAdminsUri(mId + "");
            Cursor cursor = context.getContentResolver()
                    .query(uri, null, null, null, null);
            classAdmins.addAll(DDDAO.restoreList(context, cursor, DDUser.class));
        }
        return classAdmins;

    }

    /**
     * 注意：这里调用getPathSegments得到的都是字符串
     *
     * @param classId 班级对应_id的值，不是remoteId
     */
    public static Uri buildAdminsUri(String classId) {
        // For example, classId "7" gives the class content URI followed by /7/admins.
        return CONTENT_URI.buildUpon().appendPath(classId)
                .appendPath(ADMINS_PATH).build();
    }

    /**
     * 年级
     */
    public String getGradeName() {
        return getClassGradeName(grade);
    }

    public static String getClassGradeName(final int grade) {
        // Grade 1 maps to sGrades[0] and grade 12 to sGrades[11]. Zero, negative values and values
        // above 12 give null.
        return grade >= 1 && grade <= sGrades.length ? sGrades[grade - 1] : null;
    }

    public static String[] getAllGrades() {
        // Returns the sGrades array object itself, not a copy.
        return sGrades;
    }

    @Override
    public boolean equals(Object o) {
        // Records never given a remote id all keep remoteId -1, so they compare equal to one
        // another.
        return o != null && o instanceof DDClassRecord && ((DDClassRecord) o).remoteId == remoteId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it hashes only remoteId. For example, remoteId 5 hashes
        // to 5 and -1 hashes to 0.
        return Long.valueOf(remoteId).hashCode();
    }

}
