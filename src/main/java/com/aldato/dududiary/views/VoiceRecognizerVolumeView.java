/*
 * Draws a bar in the accent color that fills the bottom of the view in proportion to the level set
 * through setProgress, which also triggers a redraw.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldato.dududiary.utilities.DDUtils;

public class VoiceRecognizerVolumeView extends View {

    private double level = 0;

    private final Paint paint = new Paint();

    {
        paint.setColor(DDUtils.accentColor());
    }

    public VoiceRecognizerVolumeView(Context context) {
        this(context, null);
    }

    public VoiceRecognizerVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecognizerVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgress(float progress) {
        level = progress;
        invalidate();
    }

    public float getProgress() {
        return (float) level;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int maxbarThickness = getHeight();
        int maxBarThicknessX = getWidth();
        // The bar's top is height * (1 - level): with height 100 and level 0.3 it spans y 70 to
        // 100, so level is expected in 0..1.
        canvas.drawRect(0,
                (int) (maxbarThickness * (1 - level)),
                maxBarThicknessX,
                maxbarThickness,
                paint);
    }
}
