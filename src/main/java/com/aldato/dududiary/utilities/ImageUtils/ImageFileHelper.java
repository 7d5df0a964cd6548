package com.aldato.dududiary.utilities.ImageUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.aldato.dududiary.imagechoose.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Decodes and scales local photos for the avatar editor and for uploads.
 */
public class ImageFileHelper {

    /** The app's public picture folder, the one DDUtils.createImageFile writes to. */
    public static File getImageDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory("嘟嘟养成记");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Null when the file cannot be read. */
    public static Bitmap loadBitmap(String path) {
        try {
            return BitmapLoader.decodeSampledBitmap(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The photo shrunk, keeping its proportions, to fit within maxWidth x maxHeight (a smaller one
     * is kept at its size). Null when the file cannot be decoded.
     */
    public static Bitmap createScaledBitmapFromFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that stays above the final size.
        float fit = Math.min((float) maxWidth / options.outWidth, (float) maxHeight / options.outHeight);
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * fit <= 1.0f) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1.0f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The scaled photo as JPEG bytes (quality 90) for upload; null when it cannot be decoded. */
    public static byte[] getScaledImageBytes(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = createScaledBitmapFromFile(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
