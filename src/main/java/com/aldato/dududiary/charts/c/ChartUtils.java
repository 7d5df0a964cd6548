/*
 * Static helpers for chart drawing: dp-to-pixel conversion from the system display density,
 * interpolation between points, a signed vector length, greedy left-to-right label placement that
 * avoids overlap, value formatting, text height, hit testing, view layer switching, and access to
 * scale and translation entries of a Matrix value array.
 */
package com.aldato.dududiary.charts.c;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.aldato.dududiary.charts.b.ChartLabel;
import com.aldato.dududiary.charts.b.Point2F;

import java.util.List;

public class ChartUtils {

    private static final String TAG = ChartUtils.class.getSimpleName();

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }


    /**
     * Writes point1 + (point2 - point1) * percentage into resultPoint; 0 gives point1, 1 gives
     * point2, and values outside 0..1 extrapolate, e.g. (0,0) to (10,20) at 0.25 gives (2.5,5).
     */
    public static void interpolate(Point2F point1, Point2F point2, Point2F resultPoint, float percentage) {
        float dx = point2.getX() - point1.getX();
        float dy = point2.getY() - point1.getY();
        float x = point1.getX() + dx * percentage;
        float y = point1.getY() + dy * percentage;
        resultPoint.setX(x);
        resultPoint.setY(y);
    }

    /**
     * Returns the length of (xComp, yComp), signed by the 2D cross product of (xBetween, yBetween)
     * with it: (3,4) against (1,0) gives cross 4 and so +5, against (-1,0) gives -5, and a zero
     * cross product gives 0.
     */
    public static float signedDistance(float xComp, float yComp, float xBetween, float yBetween) {
        float distance = (float) Math.sqrt(xComp * xComp + yComp * yComp);
        float crossProduct = -yBetween * xComp + xBetween * yComp;
        float sign = Math.signum(crossProduct);
        return distance * sign;
    }

    /**
     * Labels are handled in list order and viewStart moves right past each placed label, so the
     * list must run left to right and every label must already have its bounds set.
     */
    public static void placeLabels(List<? extends ChartLabel> labels, float viewStart, float viewEnd, Paint paint) {
        float padding = dpToPx(10);

        for (ChartLabel label : labels) {
            if (label.isHidden()) continue;

            Rect textRect = new Rect();
            RectF bounds = label.getBounds();
            paint.getTextBounds(label.getLabel(), 0, label.getLabel().length(), textRect);
            label.setTextRect(textRect);

            float textPosition = bounds.centerX() - (textRect.width() / 2);
            float textStart = textPosition - padding;

            // A label whose text would reach into the right-hand padding is not highlighted, and
            // its index and viewStart are left unchanged.
            if (textPosition + textRect.width() > viewEnd - padding) {
                // we don't want to show the label in an overlapping state from anything.
                label.setHighlighted(false);
            } else if (textStart < viewStart) {
                // hey, there's something to the left, but
                // we might be able to be in the free-space to the right.
                // let's first determine if there is any.
                if (viewStart + padding < bounds.left) {
                    // yup, we could be.
                    label.setIndex((int) (viewStart + padding));
                    // Moves the free-space start to the right edge of the text just placed at
                    // viewStart + padding.
                    viewStart = viewStart + padding + textRect.width();
                    label.setHighlighted(true);
                } else {
                    // space is occupied.  bummer.
                    label.setHighlighted(false);
                }
            } else {
                // free space -- woot
                label.setHighlighted(true);
                label.setIndex((int) textPosition);
                viewStart = bounds.centerX() + (textRect.width() / 2);
            }
        }
    }

    public static String formatValue(float value, boolean containsDecimal) {
        // With containsDecimal false the value is cast to int, truncating toward zero, so 3.9
        // gives "3" and -3.9 gives "-3".
        if (containsDecimal) return value + "";
        else
            return (int)value + "";
    }

    public static float getTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        if (text == null) {
            // A null text falls back to a fixed sample string so a height is still measured.
            text = "MgHITasger";
        }
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    public static boolean contains(RectF rect, float x, float y) {
        return x > rect.left && x < rect.right && y > rect.top && y < rect.bottom;
    }

    @SuppressLint("NewApi")
    public static void enableSoftwareLayer(View v) {
        // Layer changes are skipped in the layout editor and on SDKs before Honeycomb, where
        // setLayerType is unavailable.
        if (v.isInEditMode() ||
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB))
            return;
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @SuppressLint("NewApi")
    public static void enableHardwareLayer(View v) {
        if (v.isInEditMode() ||
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB))
            return;
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public static float getScaleX(float[] matrix) {
        return matrix[Matrix.MSCALE_X];
    }

    public static float getScaleY(float[] matrix) {
        return matrix[Matrix.MSCALE_Y];
    }

    public static float getTransX(float[] matrix) {
        return matrix[Matrix.MTRANS_X];
    }

    public static float getTransY(float[] matrix) {
        return matrix[Matrix.MTRANS_Y];
    }


    public static void setScaleX(float scale, float[] matrix) {
        matrix[Matrix.MSCALE_X] = scale;
    }

    public static void setScaleY(float scale, float[] matrix) {
        matrix[Matrix.MSCALE_Y] = scale;
    }

    public static void setTransX(float transX, float[] matrix) {
        matrix[Matrix.MTRANS_X] = transX;
    }

    public static void setTransY(float transY, float[] matrix) {
        matrix[Matrix.MTRANS_Y] = transY;
    }
}
