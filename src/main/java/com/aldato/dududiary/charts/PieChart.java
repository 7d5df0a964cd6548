package com.aldato.dududiary.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.aldato.dududiary.charts.b.DataPoint;

import java.util.ArrayList;

/**
 * Ring chart of sticker categories with a drawable in its hole. Each slice's angle is its
 * DataPoint value over the sum of all values. The callers pass the slice colour as DataPoint's
 * third argument, so getCount() is read as the colour.
 */
public class PieChart extends View {

    private static final float HOLE_RATIO = 0.55f;

    private final ArrayList<DataPoint> slices = new ArrayList<DataPoint>();

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF ringBounds = new RectF();

    private Drawable centerDrawable;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.STROKE);
    }

    public void clearSlices() {
        slices.clear();
    }

    public void addSlice(DataPoint point) {
        slices.add(point);
    }

    public void setCenterDrawable(Drawable drawable) {
        centerDrawable = drawable;
    }

    /**
     * Redraws after slices or the centre drawable changed.
     */
    public void refreshChart() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;
        // The ring is drawn as a thick stroke along the circle halfway between hole and edge.
        float ringWidth = radius * (1 - HOLE_RATIO);
        float strokeRadius = radius - ringWidth / 2f;
        ringBounds.set(cx - strokeRadius, cy - strokeRadius, cx + strokeRadius, cy + strokeRadius);
        slicePaint.setStrokeWidth(ringWidth);

        float total = 0;
        for (DataPoint point : slices) {
            total += point.getValue();
        }

        if (total <= 0) {
            slicePaint.setColor(Color.LTGRAY);
            canvas.drawArc(ringBounds, 0, 360, false, slicePaint);
        } else {
            // Slices start at 12 o'clock and go clockwise in the order they were added.
            float start = -90;
            for (DataPoint point : slices) {
                float sweep = point.getValue() / total * 360f;
                slicePaint.setColor(point.getCount());
                canvas.drawArc(ringBounds, start, sweep, false, slicePaint);
                start += sweep;
            }
        }

        if (centerDrawable != null) {
            int half = (int) (radius * HOLE_RATIO * 0.7f);
            centerDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            centerDrawable.draw(canvas);
        }
    }
}
