package com.aldato.dududiary.views;

/**
 * Keeps the index given at creation, so running it later scrolls the wheel to that same index.
 */
final class WheelPositionRunnable implements Runnable {
  private final int position;
  private final WheelView wheel;

  private WheelPositionRunnable(WheelView wheel, int position) {
    this.wheel = wheel;
    this.position = position;
  }

  public static Runnable create(WheelView wheel, int position) {
    return new WheelPositionRunnable(wheel, position);
  }

  @Override
  public void run() {
    wheel.scrollToItem(position);
  }
}
