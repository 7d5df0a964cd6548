/*
 * A row in the mention table naming one target of a queued post. DDPostJob.restore loads these by
 * job_id, save inserts them with job_id filled from the job insert, and the body builders print
 * targetFullName.
 */
package com.aldato.dududiary.provider.dao;

import android.net.Uri;

import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.TableColumn;

@TableColumn(table = "PostJobMention")
public class DDPostJobMention extends DDDAO implements
        DatabaseColumns.PostJobMentionColumns{
    public static final String URL_PATH = "postjobmention";
    @FieldFlag
    public static final Uri CONTENT_URI = Uri.parse(DDDAO.CONTENT_URI + "/" + URL_PATH);
    // mime type and subtype for elements in the collection
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldato.postjobmention";
    // mime type and sub type for single element in the collection
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aldato.postjobmention";

    /**
     * Set during DDPostJob.save by the batch back reference to the job insert, not by the caller.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobMentionColumns.JOB_ID)
    public long postJobId;

    @ColumnInfo(columnName = DatabaseColumns.PostJobMentionColumns.TARGET_ID)
    public int targetId;

    @ColumnInfo(columnName = DatabaseColumns.PostJobMentionColumns.TARGET_TYPE)
    public String targetType;

    /**
     * Printed by both body builders, and getPostBody calls length() on it, so a mention on a point
     * record needs a non-null name.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobMentionColumns.TARGET_FULL_NAME)
    public String targetFullName;

    @Override
    protected Uri contentUri() {
        return CONTENT_URI;
    }
}
