/*
 * Draws the layout into an offscreen bitmap, stamps a cached corner mask over it with the CLEAR
 * transfer mode and then copies the bitmap to the real canvas. The mask is an alpha bitmap filled
 * opaque except for a rounded rectangle with a 5 dp corner radius, which is cleared back to
 * transparent, so only the four corner areas stay opaque. Every constructor runs init, which draw
 * relies on for its paints and radius.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class RoundedCornerLayout extends LinearLayout {

    private static final float CORNER_RADIUS = 5.0f;

    private Bitmap mask;
    private Paint layerPaint;
    private Paint clearPaint;
    private float radius;

    public RoundedCornerLayout(Context context) {
        super(context);

        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Converts 5 dp to pixels; at a density of 2 the radius is 10 px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS,
                context.getResources().getDisplayMetrics());

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Without this a ViewGroup is flagged as not drawing, and the framework may call
        // dispatchDraw directly and skip the overridden draw.
        setWillNotDraw(false);
    }

    /**
     * A new ARGB bitmap the size of the canvas is allocated on every call; only the mask is reused
     * between frames.
     */
    @Override
    public void draw(Canvas canvas) {
        // Create mutable Bitmap to draw on
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);

        // Draw view content
        super.draw(offscreenCanvas);

        // Cache mask bitmap
        if (mask == null || mask.getWidth() != canvas.getWidth()
                || mask.getHeight() != canvas.getHeight()) {
            // The mask is built from the current canvas size and rebuilt when that size changes.
            mask = createMask(canvas.getWidth(), canvas.getHeight());
        }

        // Draw mask
        offscreenCanvas.drawBitmap(mask, 0, 0, clearPaint);

        // Draw result bitmap to the real canvas
        canvas.drawBitmap(offscreenBitmap, 0, 0, layerPaint);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only an alpha channel, which is all the mask needs.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        canvas.drawRect(0, 0, width, height, paint);

        // Paint clear rounded rect to mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        return mask;
    }
}
