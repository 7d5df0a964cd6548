/*
 * Runnable that stores a WheelView together with a target position and offset, and when run calls
 * snapToLowerItem with those two values. The constructor is private, so instances are made through
 * create. Nothing happens on the wheel until run is called.
 */
package com.aldato.dududiary.views;

final class WheelScrollTask implements Runnable {
    private final WheelView wheelView;
    private final int targetPosition;
    private final int targetOffset;

    private WheelScrollTask(WheelView wheelView, int targetPosition, int targetOffset) {
        this.wheelView = wheelView;
        this.targetPosition = targetPosition;
        this.targetOffset = targetOffset;
    }

    public static Runnable create(WheelView wheelView, int targetPosition, int targetOffset) {
        return new WheelScrollTask(wheelView, targetPosition, targetOffset);
    }

    private static Runnable createTask(WheelView wheelView, int targetPosition, int targetOffset) {
        return new WheelScrollTask(wheelView, targetPosition, targetOffset);
    }

    @Override
    public void run() {
        wheelView.snapToLowerItem(targetPosition, targetOffset);
    }
}
