/*
 * Holds one chart label's text and its layout state: the measured text rectangle, the bounds it is
 * centred on, the x position chosen for it, and flags for highlighted or hidden.
 * ChartUtils.placeLabels reads the bounds and hidden flag and writes the text rect, index and
 * highlighted flag.
 */
package com.aldato.dududiary.charts.b;

import android.graphics.Rect;
import android.graphics.RectF;

public abstract class ChartLabel {
    /**
     * Despite its name, placeLabels stores the label's chosen x pixel position here, truncated to
     * an int.
     */
    private int index;
    protected String label;
    protected boolean highlighted;

    private RectF bounds;
    private Rect textRect;
    private boolean hidden = false;

    protected ChartLabel(String label) {
        this.label = label;
    }

    protected ChartLabel() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public void setTextRect(Rect textRect) {
        this.textRect = textRect;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
