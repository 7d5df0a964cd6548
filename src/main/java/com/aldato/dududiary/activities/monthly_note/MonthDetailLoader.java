/*
 * Wraps a MonthDetailActivity in a Runnable that calls its scheduleScroll when run; instances come
 * only from create.
 */
package com.aldato.dududiary.activities.monthly_note;

final class MonthDetailLoader implements Runnable {
  private final MonthDetailActivity activity;

  private MonthDetailLoader(MonthDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.scheduleScroll();
  }

  public static Runnable create(MonthDetailActivity activity) {
    return new MonthDetailLoader(activity);
  }
}
