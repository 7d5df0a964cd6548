/*
 * Runnable bound to one WheelView; running it asks that wheel to check whether scrolling has
 * stopped.
 */
package com.aldato.dududiary.views;

final class WheelEndRunnable implements Runnable {
  private final WheelView wheel;

  private WheelEndRunnable(WheelView wheel) {
    this.wheel = wheel;
  }

  public static Runnable create(WheelView wheel) {
    return new WheelEndRunnable(wheel);
  }

  @Override
  public void run() {
    wheel.checkScrollStopped();
  }
}
