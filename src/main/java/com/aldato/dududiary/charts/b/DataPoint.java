/*
 * A chart label carrying a float value and an int count, plus three index fields that are stored
 * here but not read in this code. Ordering compares only the value, so points sort by value
 * whatever their labels.
 */
package com.aldato.dududiary.charts.b;

public class DataPoint extends ChartLabel implements Comparable {

    private float value;
    private int count;
    private int startIndex;
    private int endIndex;
    private int stepIndex;

    public DataPoint(String label, float value, int count) {
        super(label);
        this.value = value;
        this.count = count;
    }

    public DataPoint(float value, int count) {
        super("");
        this.value = value;
        this.count = count;
    }

    /**
     * The no-argument form leaves the label null and the value and count at zero until the setters
     * are called.
     */
    public DataPoint() {
        super();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    /**
     * compare based purely on data point value
     */
    @Override
    public int compareTo(Object o) {
        // The cast means comparing with anything other than a DataPoint throws ClassCastException;
        // values 2.5 against 1.0 give 1, and equal values give 0.
        DataPoint op = (DataPoint) o;
        return value > op.getValue()? 1 : ( value == op.getValue()? 0 : -1 );
    }
}
