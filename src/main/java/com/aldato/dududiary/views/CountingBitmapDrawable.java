/*
 * Tracks two reference counts on a bitmap, one for holders and one for displays. After each change
 * it recycles the bitmap once both counts are at or below zero. It only does so if it has been
 * held at least once, so a bitmap that was only displayed and then hidden is never recycled here.
 */
package com.aldato.dududiary.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class CountingBitmapDrawable extends BitmapDrawable {
    static final String TAG = "CountingBitmapDrawable";
    private int holdCount = 0;
    private int displayCount = 0;

    /**
     * Set on the first hold and never cleared.
     */
    private boolean hasBeenHeld;

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setHeld(boolean held) {
        synchronized(this){
            if(held) {
                holdCount++;
                hasBeenHeld = true;
            } else {
                holdCount--;
            }
        }
        // Runs outside the lock above; recycleIfUnused takes the same monitor itself.
        recycleIfUnused();
    }

    public void setDisplayed(boolean displayed) {
        synchronized(this){
            if(displayed) {
                displayCount++;
            } else {
                displayCount--;
            }
        }
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        if (displayCount <= 0 && holdCount <= 0 && hasBeenHeld && hasLiveBitmap()) {
            getBitmap().recycle();
        }
    }
    private synchronized boolean hasLiveBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
