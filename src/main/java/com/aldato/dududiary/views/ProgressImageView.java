/*
 * Shows an image under a translucent overlay that shrinks as progress goes from 0 to 1, and draws
 * a camera bitmap near the bottom-left once a video id has been received. While attached, each
 * instance listens for the progress_update action on the local broadcast manager. The receiver
 * finds the view in this view's subtree whose tag equals the broadcast id, stores the id on it and
 * animates its progress property to the new value.
 */
package com.aldato.dududiary.views;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

/**
 * Image view that dims its upper part as progress rises and, once a broadcast has carried its video
 * id (its tag), draws a camera icon near its bottom-left corner.
 */
public class ProgressImageView extends ImageView {

    private static final String TAG = "ProgressImageView";

    /**
     * Stays -1 until the receiver stores a broadcast id here; onDraw shows the camera icon only
     * when it differs from -1.
     */
    private long videoId = -1;

    private Context context;

    Bitmap icon = null;

    public ProgressImageView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fraction in 0..1 read by onDraw; kept as a double but exposed as float through setProgress
     * and getProgress, which ObjectAnimator calls by reflection for the progress property.
     */
    private double progress = 0;

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return (float) progress;
    }

    private final Paint paint = new Paint();

    {
        paint.setColor(DDUtils.argbColor(0xaaffffff));
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.video_cam);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int maxbarThickness = getHeight();
        int maxBarThicknessX = getWidth();
        if(videoId != -1){
            canvas.drawBitmap(icon, 5 , maxbarThickness - 100, this.paint);
        }
        // The overlay covers the top (1 - progress) of the height: with height 200 and progress
        // 0.25 it spans y 0 to 150, and at progress 1 it is empty.
        canvas.drawRect(0,
                0,
                maxBarThicknessX,
                (int) (maxbarThickness * (1 - progress)),
                paint);
    }

    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read on every broadcast, and -1 when the extra is absent.
            long id = intent.getLongExtra("extras_video_id", -1);
            float progress = intent.getFloatExtra("extras_photo_progress", 0f);

            if(id != -1){
                // The long is boxed to a Long, so only a view whose tag is a Long of equal value
                // matches; the search covers this view and its descendants.
                ProgressImageView imageView = (ProgressImageView) findViewWithTag(id);

                if(imageView != null){
                    imageView.videoId = id;
                    // With one value the animator reads the start from getProgress, so the overlay
                    // moves from its current fraction to the broadcast one.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "progress", progress);
                    animator.start();
                }

            }

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                progressReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.progress_update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        LocalBroadcastManager.getInstance(context).registerReceiver(
                progressReceiver, filter);
    }
}
