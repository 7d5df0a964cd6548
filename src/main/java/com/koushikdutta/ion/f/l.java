/*
 * Loads an image from a stream on the n.a() executor and completes a future with the result. run
 * opens the stream twice: once so that ion.o().a can produce BitmapFactory.Options from it, and
 * again for decoding, because the first stream is handed to f.a after measuring. When animateGif
 * is set and the measured MIME type is image/gif, the raw bytes are kept through the protected
 * a(name, size, is, options) instead of being decoded into a Bitmap.
 */
package com.koushikdutta.ion.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.koushikdutta.ion.n;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class l extends k {
    /**
     * Reads the whole stream into a ByteBuffer and builds the result from those bytes with a null
     * bitmap, keeping the measured MIME type and size.
     */
    protected com.koushikdutta.ion.bitmap.a_2 a(String name, Point size, InputStream is, BitmapFactory.Options options) throws Exception {
        com.koushikdutta.ion.bitmap.a_2 bitmapInfo = new com.koushikdutta.ion.bitmap.a_2(name, options.outMimeType, null, size);
        bitmapInfo.h = new com.koushikdutta.ion.d.a_2(ByteBuffer.wrap(com.koushikdutta.async.util.f.a(is)));
        bitmapInfo.h.i();
        return bitmapInfo;
    }

    /**
     * Returns null here; run calls it once for measuring and once for decoding, so each call has
     * to yield a fresh stream for the same uri.
     */
    protected InputStream a(Context context, String uri) throws Exception {
        return null;
    }

    @Override
    public com.koushikdutta.async.c.f<com.koushikdutta.ion.bitmap.a_2> a(final Context context, final n ion, final String groupKey, final String uri, final int width,
            final int height, final boolean animateGif) {
        final com.koushikdutta.async.c.l<com.koushikdutta.ion.bitmap.a_2> future = new com.koushikdutta.async.c.l<com.koushikdutta.ion.bitmap.a_2>();
        n.a().execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = a(context, uri);
                    BitmapFactory.Options options = ion.o().a(is, width, height);
                    com.koushikdutta.async.util.f.a(new Closeable[]{is});
                    // The size comes from the measuring pass and is passed on as the source size,
                    // whatever the decode later produces.
                    Point size = new Point(options.outWidth, options.outHeight);
                    is = a(context, uri);
                    com.koushikdutta.ion.bitmap.a_2 bitmapInfo;
                    if (animateGif && TextUtils.equals("image/gif", options.outMimeType)) {
                        bitmapInfo = a(groupKey, size, is, options);
                    }
                    else {
                        Bitmap bitmap = com.koushikdutta.ion.bitmap.c.a(is, options);
                        // A null decode result is turned into an exception, so the future is
                        // completed through the exception path.
                        if (bitmap == null)
                            throw new Exception("Bitmap failed to load");
                        bitmapInfo = new com.koushikdutta.ion.bitmap.a_2(groupKey, options.outMimeType, bitmap, size);
                    }
                    bitmapInfo.e = 1;
                    future.c(bitmapInfo);
                }
                catch (OutOfMemoryError e) {
                    // OutOfMemoryError is not an Exception, so it is caught separately, wrapped
                    // and given to future.b.
                    future.b(new Exception(e), null);
                }
                catch (Exception e) {
                    future.a(e);
                }
                finally {
                    // The second stream goes to f.a whether decoding succeeded or failed.
                    com.koushikdutta.async.util.f.a(new Closeable[]{is});
                }
            }
        });
        return future;
    }
}
