package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Header image whose picture moves at half the speed of the header it sits in: for a header moved
 * by t pixels the picture is drawn shifted back by -t / 2, so it lags behind while scrolling.
 */
public class ParallaxImageView extends ImageView {

    private static final float PARALLAX_FACTOR = 0.5f;

    private int currentTranslation;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCurrentTranslation(int translation) {
        if (translation != currentTranslation) {
            currentTranslation = translation;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(0, -currentTranslation * PARALLAX_FACTOR);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
