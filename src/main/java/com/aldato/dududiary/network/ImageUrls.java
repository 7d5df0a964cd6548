package com.aldato.dududiary.network;

/**
 * Image and avatar paths from the server may be relative ("/uploads/..."); Picasso needs a full
 * URL, so a relative path is put on the app's host. A full URL (already holding "://") and null are
 * returned unchanged.
 */
public class ImageUrls {

    public static String getFullUrl(String url) {
        if (url == null || url.contains("://")) {
            return url;
        }
        String host = ApiClient.getStagingUrl();
        if (url.startsWith("/")) {
            return host + url;
        }
        return host + "/" + url;
    }
}
