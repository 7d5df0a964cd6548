// Stand-in for the qupai video SDK (com.duanqu.qupai.sdk.android): the recorder service, which
// opens QupaiRecordActivity.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.callback.FailureCallback;

import java.io.File;

public class QupaiServiceImpl implements QupaiService {

    @Override
    public void showRecordPage(Activity activity, int requestCode, boolean isFirstRecord, FailureCallback callback) {
        Log.i(QupaiRecordActivity.TAG, "showRecordPage " + requestCode + " first " + isFirstRecord);
        activity.startActivityForResult(new Intent(activity, QupaiRecordActivity.class), requestCode);
    }

    @Override
    public void deleteDraft(Context context, Intent resultData) {
        Bundle result = resultData.getBundleExtra(QupaiRecordActivity.RESULT_KEY);
        if (result == null) {
            return;
        }
        new File(result.getString(QupaiRecordActivity.PATH)).delete();
        for (String thumbnail : result.getStringArray(QupaiRecordActivity.THUMBNAIL)) {
            new File(thumbnail).delete();
        }
        Log.i(QupaiRecordActivity.TAG, "draft deleted: " + result.getString(QupaiRecordActivity.PATH));
    }
}
