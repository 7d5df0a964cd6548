/*
 * Draws a round plus-sign button whose look depends on one value, rotateDegree, set through
 * setRotateDegree. onDraw turns the degree into a fraction of MAX_ROTATE_DEGREE, blends the
 * outline, fill and cross colours between their start and end colours by that fraction, and draws
 * the cross rotated by the degree about the centre. At 45 degrees the plus turns into an x.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.aldato.dududiary.utilities.DDUtils;

public class DDRotateAddButton extends View {

	private static final int WHITE = 0xffffffff;

    private static final int BACKGROUND_WHITE = 0xffffffff;

    private static final int CIRCLE_STROKE_WIDTH = 3;

    private static final int LINE_STROKE_WIDTH = 4;

    private static final float LINE_PADDING = 20;

    private static final int GRAY_COLOR = Color.parseColor("#AEA3A9");

    private static final int START_COLOR = GRAY_COLOR;

    private static final int RED_COLOR = Color.parseColor("#EB6754");

    private static final int END_COLOR = RED_COLOR;

    /**
     * Degree at which the blend fraction reaches 1.
     */
    private static final float MAX_ROTATE_DEGREE = 45.0f;

    private float rotateDegree = 0.0f;

    private Paint strokePaint = new Paint();

    private Paint fillPaint = new Paint();

    private Paint linePaint = new Paint();

    public DDRotateAddButton(Context context) {
		this(context, null);
	}

	public DDRotateAddButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DDRotateAddButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		strokePaint.setAntiAlias(true);
		fillPaint.setAntiAlias(true);
		linePaint.setAntiAlias(true);
	}

	/**
	 * Callers animate the button by calling this repeatedly; each call triggers a redraw.
	 */
	public void setRotateDegree(float degree) {
		this.rotateDegree = degree;

		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// cx holds half the height and cy half the width, and the draw calls pass cy as x and cx
		// as y, so shapes centre on the view.
		int cx = height / 2;
		int cy = width / 2;

		int radius = Math.min(height, width) / 2;
        // For example, 22.5 degrees gives a fraction of 0.5 for each blend.
        float degreePercent = rotateDegree / MAX_ROTATE_DEGREE;

		int strokeColor = DDUtils.blendColors(GRAY_COLOR, RED_COLOR, degreePercent);
		int fillColor = DDUtils.blendColors(WHITE, END_COLOR, degreePercent);
		int lineColor = DDUtils.blendColors(START_COLOR, WHITE, degreePercent);

		// draw circle stroke
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
		strokePaint.setStyle(Style.STROKE);
		// The fill, drawn next at the same radius, covers the inner half of this stroke, leaving
		// its outer half visible as the outline.
		canvas.drawCircle(cy, cx, radius - CIRCLE_STROKE_WIDTH, strokePaint);

		// fill circle
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Style.FILL);
		canvas.drawCircle(cy, cx, radius - CIRCLE_STROKE_WIDTH, fillPaint);

		// draw line
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(LINE_STROKE_WIDTH);
		linePaint.setStyle(Style.STROKE);
		// save and restore limit the rotation to the two cross lines.
		canvas.save();
		canvas.rotate(rotateDegree, cy, cx);
		// Each line is inset LINE_PADDING px from both edges.
		canvas.drawLine(cy, LINE_PADDING, cy, height - LINE_PADDING, linePaint);
		canvas.drawLine(LINE_PADDING, cx, width - LINE_PADDING, cx, linePaint);
		canvas.restore();
	}
}
