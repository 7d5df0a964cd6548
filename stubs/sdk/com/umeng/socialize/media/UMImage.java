// Stand-in for the umeng share SDK (com.umeng.socialize): the image of a share, from a resource,
// a URL or a file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage implements UMMedia {

    private final String source;

    public UMImage(Context context, int resId) {
        source = "res:" + resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file.getAbsolutePath();
    }

    @Override
    public String toString() {
        return source;
    }
}
