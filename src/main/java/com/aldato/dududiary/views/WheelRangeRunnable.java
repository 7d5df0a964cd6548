/*
 * Runnable that holds a wheel and a from and to pair fixed at creation. Running it passes those
 * same values to snapToUpperItem, regardless of later wheel changes.
 */
package com.aldato.dududiary.views;

final class WheelRangeRunnable implements Runnable {
  private final int to;
  private final int from;
  private final WheelView wheel;

  private WheelRangeRunnable(WheelView wheel, int from, int to) {
    this.wheel = wheel;
    this.from = from;
    this.to = to;
  }

  public static Runnable create(WheelView wheel, int from, int to) {
    return new WheelRangeRunnable(wheel, from, to);
  }

  @Override
  public void run() {
    wheel.snapToUpperItem(from, to);
  }
}
