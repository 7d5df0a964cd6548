/*
 * Uploads one avatar photo off the main thread and reports through an UploadResultCallback future.
 * doInBackground sends the first path to ApiClient.uploadPhotoFile for the given user, and
 * onPostExecute completes the future with the list or with an exception.
 */
package com.aldato.dududiary.network;

import android.content.Context;

import android.os.AsyncTask;

import java.util.ArrayList;

public class UploadAvatarTask extends AsyncTask<String, Void, ArrayList<String>> {
    private static final String LOG_TAG = "UploadUserAvatarTask";
    private UploadResultCallback callback;
    private Context context;
    private int userId;

    public UploadAvatarTask(Context context,
                            int userId,
                            UploadResultCallback callback) {
        this.userId = userId;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected ArrayList<String> doInBackground(String... photo_paths) {

        ArrayList<String> uploadedFiles = null;
        try {
            // Only the first path is used, so execute needs at least one; a missing argument
            // throws an exception that is not caught here.
            uploadedFiles = ApiClient.uploadPhotoFile(context, photo_paths[0], userId, callback);
        } catch (UploadPostJobFailedException e) {
            e.printStackTrace();
        }
        return uploadedFiles;
    }

    @Override
    protected void onPostExecute(ArrayList<String> s) {

        // Null becomes UploadFileFailedException for setComplete(Exception); a list goes to setComplete(result).
        if (s == null) {
            callback.setComplete(new UploadFileFailedException());
        } else {
            callback.setComplete(s);
        }
    }
}
