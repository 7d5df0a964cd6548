/*
 * Packages YZWebViewActivity.refreshOptionsMenu as a Runnable for later execution. Each run
 * repeats that single call on the activity captured at create, with no other work or state.
 */
package com.aldato.dududiary.activities;

final class YZWebViewRunnable implements Runnable {
    private final YZWebViewActivity activity;

    private YZWebViewRunnable(YZWebViewActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(YZWebViewActivity activity) {
        return new YZWebViewRunnable(activity);
    }

    private static Runnable newInstance(YZWebViewActivity activity) {
        return new YZWebViewRunnable(activity);
    }

    @Override
    public void run() {
        activity.refreshOptionsMenu();
    }
}
