// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): the ring round the
// play button of a voice message. startProgress fills it at 10 steps a second up to max;
// resetProgress empties it.
package com.belralio.mechatlibrary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

    private static final long STEP_MS = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (progress < max) {
                progress++;
                invalidate();
                postDelayed(this, STEP_MS);
            }
        }
    };

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0xff, 0x98, 0x00));
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void startProgress() {
        removeCallbacks(step);
        progress = 0;
        postDelayed(step, STEP_MS);
    }

    public void resetProgress() {
        removeCallbacks(step);
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress <= 0 || max <= 0) {
            return;
        }
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
    }
}
