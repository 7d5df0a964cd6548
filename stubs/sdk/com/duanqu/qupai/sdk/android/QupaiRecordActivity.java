// Stand-in for the qupai video SDK (com.duanqu.qupai.sdk.android): the recorder screen. Nothing
// is filmed: it writes a draft from the video and thumbnail files set in the stand-in settings
// file (qupai.video, qupai.thumbnail; an empty video / a drawn thumbnail when not set) and
// returns it at once.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sdkstub.StubSettings;

public class QupaiRecordActivity extends Activity {

    static final String TAG = "QupaiService";
    static final String RESULT_KEY = "qupai.edit.result";
    static final String PATH = "path";
    static final String THUMBNAIL = "thumbnail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File draftDir = new File(getCacheDir(), "qupai-draft-" + System.currentTimeMillis());
        File video = new File(draftDir, "video.mp4");
        File thumbnail = new File(draftDir, "thumbnail.png");
        try {
            draftDir.mkdirs();
            copyOrWrite(StubSettings.get("qupai.video"), video, null);
            Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.DKGRAY);
            copyOrWrite(StubSettings.get("qupai.thumbnail"), thumbnail, picture);
        } catch (IOException e) {
            Log.e(TAG, "draft not written", e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bundle result = new Bundle();
        result.putString(PATH, video.getAbsolutePath());
        result.putStringArray(THUMBNAIL, new String[]{thumbnail.getAbsolutePath()});
        Log.i(TAG, "recorded " + video.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, result));
        finish();
    }

    /** Copies the file named by source to target; with no such file writes picture, or nothing. */
    private static void copyOrWrite(String source, File target, Bitmap picture) throws IOException {
        File sourceFile = source == null || source.isEmpty() ? null : new File(source);
        try (OutputStream out = new FileOutputStream(target)) {
            if (sourceFile != null && sourceFile.isFile()) {
                try (InputStream in = new FileInputStream(sourceFile)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else if (picture != null) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
