// Stand-in for the qupai video SDK (com.duanqu.qupai.sdk.android): the short-video recorder.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface QupaiService {

    /**
     * Opens the recorder; the activity gets RESULT_OK and the recording under requestCode, in the
     * extra "qupai.edit.result": a Bundle with "path" (the video) and "thumbnail" (image paths).
     */
    void showRecordPage(Activity activity, int requestCode, boolean isFirstRecord, FailureCallback callback);

    /** Deletes the files of the recording that resultData names. */
    void deleteDraft(Context context, Intent resultData);
}
