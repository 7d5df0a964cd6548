package com.aldato.dududiary.imagechoose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Shared image state and decoding of downsampled bitmaps
public class BitmapLoader {

    /**
     * These fields are static, so they are shared by every caller in the process.
     */
    public static int selectedCount = 0;
    public static boolean enabled = true;
    public static List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    public static List<String> pathCache = new ArrayList<String>();

    // read a bitmap from a file, downsampled so that no side exceeds 1000 pixels
    public static Bitmap decodeSampledBitmap(String path) throws IOException {
        // decode bounds
        BufferedInputStream bs = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bs, null, options);
        // The stream is closed and reopened because the bounds pass has consumed it.
        bs.close();

        // calculate the scaler
        int scale = 0;
        // Halve until both sides fit. For example, 4000x3000 needs scale 2 (1000x750), giving
        // inSampleSize 4. Unreadable bounds give -1, so scale stays 0.
        while ((options.outWidth >> scale) > 1000 || (options.outHeight >> scale) > 1000) {
            scale++;
        }

        // decode and scale the image
        bs = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2, scale);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(bs, null, options);
        bs.close();
        return bitmap;
    }
}
