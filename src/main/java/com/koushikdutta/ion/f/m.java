/*
 * Produces a thumbnail for a local video file and delivers it through a future. The main a method
 * returns null without queuing any work unless the URI starts with file and g reports a MIME type
 * that g.b accepts. Otherwise a task on n.a() grabs one frame, using MediaMetadataRetriever or,
 * when the manufacturer contains samsung or the API level is below GINGERBREAD_MR1,
 * ThumbnailUtils. It then shrinks large frames toward the requested size and completes the future
 * with the bitmap and the frame's original dimensions.
 */
package com.koushikdutta.ion.f;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.koushikdutta.ion.n;

import java.io.File;
import java.net.URI;

public class m extends k {
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static Bitmap a(String f) throws Exception {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(f);
            return media.getFrameAtTime();
        }
        finally {
            media.release();
        }
    }

    static boolean a() {
        // Matches the build manufacturer without regard to case; when it matches, run takes the
        // ThumbnailUtils path.
        return Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    @Override
    public com.koushikdutta.async.c.f<com.koushikdutta.ion.bitmap.a_2> a(Context context, n ion, final String groupKey, final String uri, final int width,
            final int height, boolean animateGif) {
        if (!uri.startsWith("file"))
            return null;

        final g.a_2 mimetype = g.a(uri);
        if (mimetype == null)
            return null;
        if (!g.b(mimetype.a))
            return null;

        com.koushikdutta.async.c.l<com.koushikdutta.ion.bitmap.a_2> future = new com.koushikdutta.async.c.l<com.koushikdutta.ion.bitmap.a_2>();

        final com.koushikdutta.async.c.l<com.koushikdutta.ion.bitmap.a_2> f = future;

        n.a().execute(new Runnable() {
            @Override
            public void run() {
                // If the future is cancelled before the task starts, no decoding is done.
                if (f.isCancelled())
                    return;

                try {
                    File src = new File(URI.create(uri));
                    Bitmap bitmap;
                    if (!a() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        bitmap = a(src.getAbsolutePath());
                    }
                    else {
                        bitmap = ThumbnailUtils.createVideoThumbnail(src.getAbsolutePath(),
                                MediaStore.Images.Thumbnails.MINI_KIND);
                    }
                    if (bitmap == null)
                        throw new Exception("video bitmap failed to load");
                    // Recorded before scaling, so the result keeps the video's original frame
                    // size.
                    Point sourceDimens = new Point(bitmap.getWidth(), bitmap.getHeight());
                    // Scaling happens only when both sides exceed twice the request, and the
                    // factor is the smaller ratio: 1920x1080 with a 200x200 request gives 0.104
                    // and a 200x112 bitmap.
                    if (bitmap.getWidth() <= width * 2 || bitmap.getHeight() <= height * 2) {
                        // nothing
                    }
                    else {
                        float scale = Math.min((float)width / bitmap.getWidth(),
                                (float)height / bitmap.getHeight());
                        // A requested width or height of 0 makes scale 0, and the frame is then
                        // kept at full size.
                        if (scale != 0)
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale),
                                    (int)(bitmap.getHeight() * scale), true);
                    }

                    com.koushikdutta.ion.bitmap.a_2 bitmapInfo = new com.koushikdutta.ion.bitmap.a_2(groupKey, mimetype.b, bitmap, sourceDimens);
                    bitmapInfo.e = 1;
                    f.c(bitmapInfo);
                }
                catch (Exception e) {
                    // Any exception, including the null-bitmap case above, completes the future
                    // through f.a.
                    f.a(e);
                }
            }
        });

        return future;
    }
}
