/*
 * Uploads a list of chosen images for a class record in the background and completes an
 * UploadResultCallback future with the uploaded list or with an exception. The constructor reads
 * the current user's id. doInBackground then passes the first image list, the record, the id and
 * the callback to ApiClient.uploadImagesSync, calling it directly on the worker thread.
 */
package com.aldato.dududiary.network;

import android.content.Context;

import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class UploadPhotosTask extends AsyncTask<ArrayList<ImageItem>, Void, ArrayList<String>> {
    private static final String LOG_TAG = "UploadFilesTask";
    private UploadResultCallback callback;
    private Context context;
    private DDClassRecord classRecord;
    /**
     * The -1 is replaced in the constructor by the current profile's user id.
     */
    private int userId = -1;

    public UploadPhotosTask(Context context,
                            DDClassRecord classRecord,
                            UploadResultCallback callback) {
        this.classRecord = classRecord;
        this.callback = callback;
        this.context = context;
        // This runs on the caller's thread, so the id is fixed when the task is built, not when it
        // runs.
        this.userId = DDUserProfile.getCurrentUserProfile(context).userId();
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<ImageItem>... strings) {
        ArrayList<String> uploadedFiles = null;
        try {
            // Only the first argument list is uploaded.
            uploadedFiles = ApiClient.uploadImagesSync(context, strings[0], classRecord, userId, callback);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return uploadedFiles;
    }

    @Override
    protected void onPostExecute(ArrayList<String> s) {
        // A null result, from either exception, reaches setComplete as UploadFileFailedException; a list
        // goes to setComplete(result).
        if (s == null) {
            callback.setComplete(new UploadFileFailedException());
        } else {
            callback.setComplete(s);
        }
    }
}
