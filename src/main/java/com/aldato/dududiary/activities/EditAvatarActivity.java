/*
 * Lets the user crop the image passed as extras_file_path in a ClipImageLayout and, on confirm,
 * saves the crop as a JPEG and returns its path. Both buttons close the screen; only a successful
 * save sets RESULT_OK with extras_cliped_file_path.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageFileHelper;
import com.aldato.dududiary.views.ClipImageLayout;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;

public class EditAvatarActivity extends Activity implements View.OnClickListener {
    private String TAG = "EditAvatarActivity";
    private ClipImageLayout clipImageLayout;

    private Button confirmButton;
    private Button cancelButton;

    private String sourcePath;
    private String clippedFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_edit);

        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

        confirmButton = (Button) findViewById(R.id.button_confirm);
        cancelButton = (Button) findViewById(R.id.button_cancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        sourcePath = this.getIntent().getStringExtra("extras_file_path");

        if (sourcePath != null) {
            // Without a source path nothing is loaded, and confirming only shows a toast.
            clipImageLayout.setBitmap(this, ImageFileHelper.loadBitmap(sourcePath));
        }

        DDUtils.setStatusBarColor(this, R.color.dark);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onClick(View view) {
        // Every click, confirm or cancel, ends in finish(); cancel sets no result, so the caller
        // gets RESULT_CANCELED.
        if (view.getId() == R.id.button_confirm) {
            saveClippedImage();
            // clippedFilePath is null after a failed or skipped save, so no result is set and the
            // caller sees a cancel.
            if (clippedFilePath != null) {
                Intent intent = new Intent();
                intent.putExtra("extras_cliped_file_path", clippedFilePath);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        finish();
    }

    private void saveClippedImage() {
        if (sourcePath != null) {
            try {
                Bitmap bitmap = clipImageLayout.clip();

                FileOutputStream fileOutputStream;
                File sourceFile = new File(sourcePath);
                // The crop goes into the app image directory as small_ plus the source file name:
                // a source /x/IMG_1.jpg gives small_IMG_1.jpg there, replacing any earlier crop
                // with that name.
                clippedFilePath = new File(ImageFileHelper.getImageDirectory(), "small_" + sourceFile.getName()).toString();

                fileOutputStream = new FileOutputStream(new File(ImageFileHelper.getImageDirectory(), "small_" + sourceFile.getName()));

                // JPEG quality 40 of 100 keeps the avatar file small; a false return clears the
                // path below.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutputStream);

                fileOutputStream.close();
                if (!saved) {
                    clippedFilePath = null;
                }
            } catch (Exception e) {
                // A failure in clipping, opening or writing clears the path, so no result is
                // returned.
                clippedFilePath = null;
                Log.e(TAG, "error", e);
            }
        } else {
            Toast.makeText(this, "请先确认已经获得照片", Toast.LENGTH_SHORT).show();
        }
    }
}
