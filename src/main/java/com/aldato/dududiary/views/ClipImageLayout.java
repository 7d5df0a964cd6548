/*
 * Builds a crop view from two stacked full-size children: a ClipZoomImageView that places the
 * photo with one Matrix, and a ClipBorderView drawn above it that dims and outlines the frame.
 * Both children and clip() take the frame from frameRect(), so the drawn frame, the cover rule and
 * the cut all agree. setBitmap fits the photo to the frame, and the fit waits for the first layout
 * when there is no size yet. Drags and pinches then post changes onto the matrix, each followed by
 * keepFrameCovered. clip() renders the image view to a bitmap and cuts the frame's square out of
 * it.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Avatar crop box: the photo can be dragged and pinched under a fixed square frame centred in the
 * layout, with the area outside the frame dimmed. clip() returns what lies inside the frame. The
 * photo is kept large enough to cover the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * Inset of the frame from each end of the layout's shorter side, in dp; it is converted to
     * pixels once in the constructor.
     */
    private static final int FRAME_MARGIN_DP = 20;

    private final ClipZoomImageView imageView;

    private final int frameMargin;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Truncated to whole pixels, e.g. 20 dp at density 2.625 gives 52.5, stored as 52.
        frameMargin = (int) (FRAME_MARGIN_DP * getResources().getDisplayMetrics().density);
        imageView = new ClipZoomImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second so it draws above the photo. A plain View without listeners declines
        // touches, so they go on to the image view beneath it.
        addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the box is as tall as it is wide, within the space offered.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With AT_MOST the square is capped by the offered height, e.g. width 1080 with at
            // most 900 gives 900. With UNSPECIFIED the height is the full width.
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(width, MeasureSpec.getSize(heightMeasureSpec)) : width;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Any earlier drag or zoom is discarded, because fitToFrame resets the matrix for the new
     * bitmap's size.
     */
    public void setBitmap(Context context, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.fitToFrame();
    }

    /**
     * Renders the photo as currently placed and cuts out the frame's square.
     */
    public Bitmap clip() {
        // Needs a laid-out view, because createBitmap throws on a zero width or height. The image
        // view is added at match-parent size, so frameRect's coordinates index straight into this
        // bitmap when the layout has no padding.
        Bitmap whole = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(whole));
        RectF frame = frameRect();
        // Coordinates are truncated to int, e.g. a 1080×1080 layout with a 55 px margin yields a
        // 970 px square taken from (55, 55).
        return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
    }

    private RectF frameRect() {
        // The side is the shorter dimension less the margin at both ends, and the square is
        // centred, e.g. a 1080×1400 layout with a 55 px margin gives side 970 at left 55 and top
        // 215.
        float size = Math.min(getWidth(), getHeight()) - 2 * frameMargin;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        return new RectF(left, top, left + size, top + size);
    }

    private class ClipBorderView extends View {

        private final Paint dimPaint = new Paint();

        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
            // Translucent black for the dimmed surround.
            dimPaint.setColor(0xaa000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // A 2 dp stroke, scaled by density.
            borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = frameRect();
            // Four strips surround the frame: full-width bands above and below it, then side
            // pieces only between frame.top and frame.bottom, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
            // The stroke is centred on the frame's edge, so half of the line falls on the dimmed
            // side.
            canvas.drawRect(frame, borderPaint);
        }
    }

    private class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Holds the photo's whole placement. Every gesture posts onto it, and it is handed to the
         * view with setImageMatrix after each change.
         */
        private final Matrix matrix = new Matrix();

        private final ScaleGestureDetector scaleDetector;

        private float lastX;

        private float lastY;

        /**
         * Pointer count of the last event. It is reset to 0 when a gesture ends, so the next touch
         * re-anchors lastX and lastY.
         */
        private int lastPointerCount;

        /**
         * Set when a fit is asked for before layout; onLayout replays the fit once the view has a
         * size.
         */
        private boolean fitPending;

        ClipZoomImageView(Context context) {
            super(context);
            // With the MATRIX scale type the image is drawn through setImageMatrix alone.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        void fitToFrame() {
            // Before the first layout there is no size to fit to, so the fit is deferred to
            // onLayout.
            if (getWidth() == 0) {
                fitPending = true;
                return;
            }
            if (getDrawable() == null) {
                return;
            }
            RectF frame = frameRect();
            float w = getDrawable().getIntrinsicWidth();
            float h = getDrawable().getIntrinsicHeight();
            // The larger ratio is the smallest scale at which both sides reach the frame, e.g. a
            // 2000×1000 photo and a 970 px frame give max(0.485, 0.97) = 0.97, so the photo
            // becomes 1940×970.
            float scale = Math.max(frame.width() / w, frame.height() / h);
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centres the scaled photo in the view, so it overhangs the frame equally at both ends
            // of its longer axis.
            matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
            setImageMatrix(matrix);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Only the deferred fit is replayed; later layouts keep the user's placement.
            if (fitPending && getWidth() > 0) {
                fitPending = false;
                fitToFrame();
            }
        }

        private RectF imageRect() {
            // The photo's current on-screen bounds: its intrinsic rectangle mapped through the
            // matrix.
            RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            matrix.mapRect(rect);
            return rect;
        }

        /**
         * Moves the photo back so that it still covers the frame on every side.
         */
        private void keepFrameCovered() {
            RectF rect = imageRect();
            RectF frame = frameRect();
            float dx = 0;
            float dy = 0;
            // Each check pulls an uncovered edge back onto the frame, e.g. a photo left edge at 80
            // with frame.left at 55 moves the photo 25 px left.
            if (rect.left > frame.left) dx = frame.left - rect.left;
            if (rect.right < frame.right) dx = frame.right - rect.right;
            if (rect.top > frame.top) dy = frame.top - rect.top;
            if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return true;
            }
            float factor = detector.getScaleFactor();
            RectF rect = imageRect();
            RectF frame = frameRect();
            // Never smaller than the frame.
            float minFactor = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
            // A pinch-in factor of 0.8 on a photo 970 px tall under a 970 px frame is raised to
            // 1.0, so the photo can't shrink any further.
            factor = Math.max(factor, minFactor);
            // Scaling about the fingers' focus point can open a gap at an edge, which
            // keepFrameCovered closes before the matrix is applied.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepFrameCovered();
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to report onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                // Without a photo the touch is still consumed, but nothing moves.
                return true;
            }
            // Each event goes to the detector first, so a pinch is tracked alongside the drag
            // below.
            scaleDetector.onTouchEvent(event);

            // The drag follows the centre of all pointers, so adding or lifting a finger restarts it.
            float x = 0;
            float y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= pointerCount;
            y /= pointerCount;
            // A changed count only re-anchors, e.g. when a second finger moves the centre from
            // (100, 100) to (200, 150), the next move sees no jump.
            if (pointerCount != lastPointerCount) {
                lastX = x;
                lastY = y;
                lastPointerCount = pointerCount;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // In a two-finger move both the pinch and this drag apply, and each is
                    // followed by keepFrameCovered.
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                    setImageMatrix(matrix);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Forces a re-anchor on the next touch.
                    lastPointerCount = 0;
                    break;
            }
            return true;
        }
    }
}
