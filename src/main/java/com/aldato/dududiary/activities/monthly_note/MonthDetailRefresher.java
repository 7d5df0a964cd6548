/*
 * Wraps a MonthDetailActivity in a Runnable that calls its scrollToBottom when run; instances come
 * only from create.
 */
package com.aldato.dududiary.activities.monthly_note;

final class MonthDetailRefresher implements Runnable {
  private final MonthDetailActivity activity;

  private MonthDetailRefresher(MonthDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.scrollToBottom();
  }

  public static Runnable create(MonthDetailActivity activity) {
    return new MonthDetailRefresher(activity);
  }
}
