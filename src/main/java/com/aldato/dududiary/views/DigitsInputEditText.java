/*
 * An EditText that draws boxed digit entry itself. onDraw paints a border and background, splits
 * the width into passwordLength equal cells with vertical lines, and draws each character centred
 * in its cell. onTextChanged caches the text and its length for onDraw. Styling comes from
 * PasswordInputView attributes read once in the constructor, and the setters update the paint and
 * redraw. onDraw never calls the EditText's own drawing, so only what it paints appears.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.aldato.dududiary.R;

public class DigitsInputEditText extends EditText {
	
	private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private int borderColor;
    private float borderWidth;
	/**
	 * Number of cells; defaults to 4.
	 */
	private int passwordLength;
	private int textColor;
	private float textSize;
	private int textLength;
	private CharSequence text;
	
	private final int constantOne = 1;
	private final int constantTwo = 1;
	
	public DigitsInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources res = getResources();
		int defaultBorderColor = res.getColor(R.color.light_gray);
		int defaultTextColor = res.getColor(R.color.text_dark_grey);
		
		// load style from layout.xml (indices into the PasswordInputView styleable)
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
		try {
			borderColor = a.getColor(1, defaultBorderColor);
    		// Defaults are a 1 px border, 4 cells, black text and a 50 px text size.
    		borderWidth = a.getDimension(0, constantOne);
    		passwordLength = a.getInt(2, 4);
    		textColor = a.getColor(4, Color.BLACK);
    		textSize = a.getDimension(3, 50);
    		
		} finally {
			a.recycle();
		}
		
		// borderPaint is also used for the background fill in onDraw, which is why onDraw sets its
		// colour each pass.
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		
		digitPaint.setTextSize(textSize);  
		digitPaint.setColor(textColor);  
		digitPaint.setTextAlign(Align.CENTER);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// Get the rectangle dimensions
		RectF rect = new RectF(0, 0, width, height);
		borderPaint.setColor(borderColor);
		canvas.drawRoundRect(rect, 0, 0, borderPaint);
		
		// Fills the whole rect with the border colour, then the rect inset by the border width with
		// the background colour, leaving a border of that width.
		RectF rectBg = new RectF(rect.left + borderWidth, rect.top + borderWidth, rect.right - borderWidth, rect.bottom - borderWidth);
		borderPaint.setColor(getResources().getColor(R.color.new_home_bg));
		canvas.drawRoundRect(rectBg, 0, 0, borderPaint);

		borderPaint.setColor(borderColor);
		// Cell dividers are 1 px wide whatever borderWidth is.
		borderPaint.setStrokeWidth(constantOne);
		for (int i = 1; i < passwordLength; i++) {
			// Integer division: with a width of 400 and 4 cells, the lines fall at x 100, 200 and
			// 300.
			float x = i * width / passwordLength;
			canvas.drawLine(x, 0, x, height, borderPaint);
		}
        
		final FontMetrics fontMetrics = digitPaint.getFontMetrics();  
        final float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;  
        // The baseline sits half the height plus a quarter of the font height down, which roughly
        // centres digits vertically; a height of 100 with a font height of 40 gives y 60.
        final float y = height / 2 + fontTotalHeight / 4;
        
        // Half a cell width, with integer division: 50 for a width of 400 and 4 cells, so the
        // digits centre at 50, 150, 250 and 350 under Align.CENTER.
        float offset = width / passwordLength / 2;
		for (int i = 0; i < textLength; i++) {
			float x = i * width / passwordLength + offset;
			canvas.drawText(text, i, i + 1, x, y, digitPaint);
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		// Caches the text and its length for onDraw, then redraws.
		textLength = text.toString().length();
		this.text = text;
		invalidate();
	}
	
	public int getBorderColor() {
		return borderColor;
	}
	
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		borderPaint.setColor(borderColor);
		
		invalidate();
	}
	
	public float getBorderWidth() {
		return borderWidth;
	}
	
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		
		invalidate();
	}
	
	public int getPasswordLength() {
		return passwordLength;
	}
	
	public void setPasswordLength(int passwordLength) {
		// Only redraws; the view is not remeasured.
		this.passwordLength = passwordLength;
		
		invalidate();
	}
}
