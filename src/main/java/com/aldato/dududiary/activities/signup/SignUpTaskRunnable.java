/*
 * Runnable that calls runSignUpTask on the UserSignUpActivity3$4 instance captured by create, each
 * time it runs, so that call can be posted or scheduled like any Runnable.
 */
package com.aldato.dududiary.activities.signup;

final class SignUpTaskRunnable implements Runnable {
  private final UserSignUpActivity3$4 task;

  private SignUpTaskRunnable(UserSignUpActivity3$4 task) {
    this.task = task;
  }

  @Override public void run() {
    task.runSignUpTask();
  }

  public static Runnable create(UserSignUpActivity3$4 task) {
    return new SignUpTaskRunnable(task);
  }

  private static Runnable build(UserSignUpActivity3$4 task) {
    return new SignUpTaskRunnable(task);
  }
}
