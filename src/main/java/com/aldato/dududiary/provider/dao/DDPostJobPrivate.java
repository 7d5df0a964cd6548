/*
 * A row naming one target that a queued post is private for. DDPostJob keeps these in
 * privateForStudents, loads them by job_id in restore and inserts them in save's batch.
 */
package com.aldato.dududiary.provider.dao;

import android.net.Uri;

import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.TableColumn;

/**
 * The table name keeps the DD prefix, unlike the other job tables.
 */
@TableColumn(table = "DDPostJobPrivate")
public class DDPostJobPrivate extends DDDAO implements
        DatabaseColumns.PostJobPrivateColumns{

    public static final String URL_PATH = "postjobprivate";
    @FieldFlag
    public static final Uri CONTENT_URI = DDDAO.CONTENT_URI.buildUpon().appendPath(URL_PATH).build();
    // mime type and subtype for elements in the collection
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldato.postjobprivate";
    // mime type and sub type for single element in the collection
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aldato.postjobprivate";

    /**
     * Set by the back reference in DDPostJob.save to the id of the job inserted in the same batch.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobPrivateColumns.JOB_ID)
    public long postJobId;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPrivateColumns.TARGET_TYPE)
    public String targetType;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPrivateColumns.TARGET_ID)
    public int targetId;

    @Override
    protected Uri contentUri() {
        return CONTENT_URI;
    }

}
