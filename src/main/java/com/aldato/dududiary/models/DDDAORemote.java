/*
 * Base for locally stored records that carry a server-side remoteId, adding that id and two
 * timestamps as annotated columns. save upserts on remote_id through the subclass's contentUri,
 * and destroy deletes by the same key. saveList replaces the rows under a URI with a given list in
 * one applyBatch call. It first deletes rows whose remote id is absent from the list, then appends
 * each object's insert operations from addSaveOps. deleteObj removes one row, and clearTableByExit
 * empties the student, user, class and join tables directly through the database helper.
 */
package com.aldato.dududiary.models;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.provider.DDDatabaseHelper;
import com.aldato.dududiary.provider.dao.DDDAO;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class DDDAORemote extends DDDAO implements Serializable {

    /**
     * 远程Id，需要唯一，全局保持一致
     */
    @ColumnInfo(columnName = "remote_id", primaryKey = true)
    public int remoteId = -1;

    @ColumnInfo(columnName = "updatedAt")
    public Date updatedAt;

    @ColumnInfo(columnName = "createdAt")
    public Date createdAt;

    public DDDAORemote() {
    }


    @Override
    public Uri save(Context context) {

        // 过程：
        // 1. 查询存在性
        // 2. 不存在，插入
        // 3. 存在，则修改
        String selection = "remote_id = ?";
        String[] selectionArgs = {remoteId + ""};
        Cursor cursor = context.getContentResolver().query(
                contentUri(), new String[]{"_id"},
                selection, selectionArgs, null);
        Uri resultUri = null;
        try {
            // Only the first match's _id is read, but the update applies to every row with this
            // remote_id.
            if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) {
                // 相同，更新这条数据
                int id = cursor.getInt(0);
                // 此处可忽略返回值
                context.getContentResolver().update(contentUri(), toContentValues(),
                        selection, selectionArgs);

                resultUri = ContentUris.withAppendedId(contentUri(), id);
            } else if (cursor != null) {
                resultUri = context.getContentResolver()
                        .insert(contentUri(), toContentValues());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        mUri = resultUri;
        return resultUri;
    }

    /**
     * Subclasses append the operations that insert this object and return the index of its own
     * row's operation. Their later operations back-reference that index.
     */
    protected abstract int addSaveOps(ArrayList<ContentProviderOperation> operations);

    /**
     * 从数据库删除
     */
    public int destroy(Context context) {
        int result = context.getContentResolver()
                .delete(contentUri(),
                        "remote_id = ?",
                        new String[]{remoteId + ""});

        return result;
    }

    // 删除对象
    public static void deleteObj(Context context, DDDAORemote obj, Uri uri) {
        ContentProviderOperation.Builder builder;
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();

        // 删除本身
        builder = ContentProviderOperation
                .newDelete(uri)
                .withSelection("remote_id=" + obj.remoteId, null);
        operations.add(builder.build());

        try {
            // Exceptions are only printed, so callers cannot tell whether the delete took effect.
            context.getContentResolver()
                    .applyBatch("com.aldato.dududiary.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    public static void clearTableByExit(Context context) {
        DDDatabaseHelper dh = new DDDatabaseHelper(context);
        // Each delete with a null where clause removes every row of its table. The database is
        // closed at the end.
        SQLiteDatabase db = dh.getWritableDatabase();
        db.delete(getTableName(DDStudent.class), null, null);
        db.delete(getTableName(DDUser.class), null, null);
        db.delete(getTableName(DDClassRecord.class), null, null);

        db.delete("children_remote_ids", null, null);
        db.delete("student_parents", null, null);
        db.delete("class_admins", null, null);
        db.close();
    }

    /**
     * 保存列表，并删除uri下不在列表中的记录
     */
    public static void saveList(Context context, List<? extends DDDAORemote> objs, Uri uri) {
        // An empty list returns early, leaving the rows under uri untouched rather than deleting
        // them all.
        if (objs.size() == 0) {
            return;
        }
        // 首先删除
        ArrayList<Integer> remoteIdList = Lists.newArrayList();
        for (DDDAORemote c : objs)
            remoteIdList.add(c.remoteId);

        int endIndex = remoteIdList.size() - 1;
        // Builds an SQL list; remote ids 3, 8 and 12 give (3,8,12).
        StringBuilder result = new StringBuilder("(");
        for (int i = 0; i <= endIndex; i++) {
            result.append(remoteIdList.get(i));
            if (i != endIndex)
                result.append(",");
        }
        result.append(")");


        ContentProviderOperation.Builder builder;
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();

        // 删除所有不存在的
        builder = ContentProviderOperation
                .newDelete(uri)
                .withSelection("remote_id NOT IN " + result.toString(), null);
        // The delete is operation 0, so subclass back-reference indexes count from after it.
        operations.add(builder.build());


        for (DDDAORemote c : objs) {
            // The returned index is not needed here, because each subclass links only to its own
            // operations.
            c.addSaveOps(operations);
        }
        try {
            // All queued deletes and inserts go to the provider in one batch. Failures are only
            // printed.
            context.getContentResolver().applyBatch("com.aldato.dududiary.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

}
