package com.aldato.dududiary.activities.signup;

/**
 * Runnable that calls closeActivity on the captured SendSmsCodeCallback instance each time it is
 * run.
 */
final class CellphoneNumCompletionTask implements Runnable {
  private final SendSmsCodeCallback task;

  private CellphoneNumCompletionTask(SendSmsCodeCallback task) {
    this.task = task;
  }

  @Override public void run() {
    task.closeActivity();
  }

  public static Runnable create(SendSmsCodeCallback task) {
    return new CellphoneNumCompletionTask(task);
  }

  private static Runnable build(SendSmsCodeCallback task) {
    return new CellphoneNumCompletionTask(task);
  }
}
