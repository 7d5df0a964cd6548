/*
 * A row in the photo table for one picture attached to a queued post, linked to its job by job_id.
 * Detected face rectangles are kept as a JSON string: setFaceData writes it and strToFaceData
 * reads it back, both with Gson.
 */
package com.aldato.dududiary.provider.dao;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.TableColumn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@TableColumn(table = "PostJobPhoto")
public class DDPostJobPhoto extends DDDAO implements
        DatabaseColumns.PostJobPhotoColumns{

    public static final String URL_PATH = "postjobphoto";

    @FieldFlag
    public static final Uri CONTENT_URI = DDDAO.CONTENT_URI.buildUpon().appendPath(URL_PATH).build();
    // mime type and subtype for elements in the collection
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldato.postjobphoto";
    // mime type and sub type for single element in the collection
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aldato.postjobphoto";

    /**
     * Filled by the back reference in DDPostJob.save when the photo is inserted with its job.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.JOB_ID)
    public long postJobId;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.STATUS)
    public int status;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.FILE_PATH)
    public String filePath;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.FILE_KEY)
    public String fileKey;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.REMOTE_URL)
    public String remoteUrl;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.FAILED_COUNT)
    public int failedCount;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.WIDTH)
    public int width;

    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.HEIGHT)
    public int height;

    /**
     * A JSON array of FaceRect objects, or null when no face data was set.
     */
    @ColumnInfo(columnName = DatabaseColumns.PostJobPhotoColumns.FACES)
    public String facesData;

    /**
     * A null list leaves facesData as it was rather than clearing it.
     */
    public void setFaceData(ArrayList<FaceRect> faceRects) {
        if (faceRects != null) {
            Gson gson = new Gson();
            facesData = gson.toJson(faceRects);
        }
    }


    /**
     * Returns an empty list when facesData is null. Otherwise Gson parses the string, and
     * malformed JSON makes Gson throw.
     */
    public ArrayList<FaceRect> strToFaceData() {
        ArrayList<FaceRect> rects = new ArrayList<>();
        if (facesData != null) {
            // The TypeToken keeps the generic element type, so Gson builds FaceRect objects
            // instead of maps.
            Type type = new TypeToken<List<FaceRect>>() {
            }.getType();
            Gson gson = new Gson();
            rects = gson.fromJson(facesData, type);

        }
        return rects;

    }

    @Override
    protected Uri contentUri() {
        return CONTENT_URI;
    }
}
