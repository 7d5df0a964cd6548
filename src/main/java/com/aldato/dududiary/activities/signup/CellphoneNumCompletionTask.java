package com.aldato.dududiary.activities.signup;

/**
 * Runnable that calls closeActivity on the captured SignupCellphoneNum$2 instance each time it is
 * run.
 */
final class CellphoneNumCompletionTask implements Runnable {
  private final SignupCellphoneNum$2 task;

  private CellphoneNumCompletionTask(SignupCellphoneNum$2 task) {
    this.task = task;
  }

  @Override public void run() {
    task.closeActivity();
  }

  public static Runnable create(SignupCellphoneNum$2 task) {
    return new CellphoneNumCompletionTask(task);
  }

  private static Runnable build(SignupCellphoneNum$2 task) {
    return new CellphoneNumCompletionTask(task);
  }
}
