/*
 * Draws a faint full ring, an accent arc covering progress out of max clockwise from the top, and
 * the whole-number percentage in the center; both setters redraw at once.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldato.dududiary.utilities.DDUtils;

/**
 * Circular progress with the percentage in the middle. "progress" is an int property, so an
 * ObjectAnimator can animate it.
 */
public class NumberCircleProgressBar extends View {

    private int max = 100;

    private int progress;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF arcBounds = new RectF();

    public NumberCircleProgressBar(Context context) {
        this(context, null);
    }

    public NumberCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        // White at alpha 0x66, so the track shows as a faint ring.
        trackPaint.setColor(0x66ffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(DDUtils.accentColor());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max: with max 100, 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = progressPaint.getStrokeWidth();
        // Diameter is the smaller side less one stroke, so the stroke, drawn centered on the
        // bounds, stays inside the view: a 200 by 160 view with an 8 px stroke gives 152.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // 25 of 100 sweeps 90 degrees; a max of 0 or less draws no arc instead of dividing by
        // zero.
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawArc(arcBounds, -90, sweep, false, progressPaint);
        // Integer division truncates: 2 of 3 shows 66%.
        int percent = max > 0 ? progress * 100 / max : 0;
        // Shifts the baseline by half the text's ascent plus descent so the text is centered on
        // cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent + "%", cx, textY, textPaint);
    }
}
