/*
 * Freezes the arguments of one Weibo share call so it can run later. The title, content, image
 * URL, link and ProgressDialog are captured at create time and passed, in that order, to
 * WeiboShareActivity.shareMultiMessage when run is invoked. Because the fields are final, values
 * changed in the activity after create do not affect what this Runnable sends. Calling run more
 * than once repeats the same call each time.
 */
package com.aldato.dududiary.activities;

final class WeiboShareRunnable implements Runnable {
    private final WeiboShareActivity   activity;
    private final String               title;
    private final String               content;
    private final String               imageUrl;
    private final String               link;
    /**
     * Handed over together with the text fields. Showing or dismissing it is left to
     * shareMultiMessage, since run does neither.
     */
    private final android.app.ProgressDialog progressDialog;

    private WeiboShareRunnable(WeiboShareActivity activity,
                               String title,
                               String content,
                               String imageUrl,
                               String link,
                               android.app.ProgressDialog progressDialog) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.link = link;
        this.progressDialog = progressDialog;
    }

    public static Runnable create(WeiboShareActivity activity,
                                  String title,
                                  String content,
                                  String imageUrl,
                                  String link,
                                  android.app.ProgressDialog progressDialog) {
        return new WeiboShareRunnable(activity,
                title,
                content,
                imageUrl,
                link,
                progressDialog);
    }

    private static Runnable newInstance(WeiboShareActivity activity,
                                        String title,
                                        String content,
                                        String imageUrl,
                                        String link,
                                        android.app.ProgressDialog progressDialog) {
        return new WeiboShareRunnable(activity,
                title,
                content,
                imageUrl,
                link,
                progressDialog);
    }

    @Override
    public void run() {
        activity.shareMultiMessage(title, content, imageUrl, link, progressDialog);
    }
}
