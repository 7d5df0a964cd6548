package com.aldato.dududiary.utilities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldato.dududiary.utilities.ImageUtils.ImageFileHelper;

import java.io.File;

/**
 * Picking a photo from the gallery and turning the returned Uri into a file path.
 */
public class ImagePicker {

    public static Intent getPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The file path behind a picked image: a file Uri gives its path, a media Uri is looked up in
     * the media store. Null when no file can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Base path (no extension) in the app's picture folder for the file a recorded video and its
     * thumbnail (".jpg" added) are copied to, see AppConstants.IMAGE_DIR.
     */
    public static String getImageDir() {
        return new File(ImageFileHelper.getImageDirectory(), "DDYCJ-temp").getPath();
    }
}
