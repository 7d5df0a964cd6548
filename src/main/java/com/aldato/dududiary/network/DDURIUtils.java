package com.aldato.dududiary.network;

import android.net.Uri;

/**
 * Image URLs can hold spaces or Chinese file names; Picasso gets them percent-encoded. The
 * characters that build a URL (scheme, host, path, query) are left as they are.
 */
public class DDURIUtils {

    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    public static String encodedQuery(String url) {
        if (url == null) {
            return null;
        }
        return Uri.encode(ImageUrls.getFullUrl(url), ALLOWED_URI_CHARS);
    }
}
