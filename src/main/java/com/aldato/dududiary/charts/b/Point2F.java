/*
 * A mutable 2D float point; ChartUtils.interpolate writes its result into one, and toArray returns
 * a fresh two-element array ordered x then y.
 */
package com.aldato.dududiary.charts.b;

public class Point2F {
    private float x;
    private float y;

    public Point2F(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point2F() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float[] toArray() {
        return new float[]{x, y};
    }
}
