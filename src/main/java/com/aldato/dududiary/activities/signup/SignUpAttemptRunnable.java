package com.aldato.dududiary.activities.signup;

/**
 * Runnable that calls resetResendState on the captured UserSignUpActivity3.AttemptTask each time it is
 * run.
 */
final class SignUpAttemptRunnable implements Runnable {
  private final UserSignUpActivity3.AttemptTask task;

  private SignUpAttemptRunnable(UserSignUpActivity3.AttemptTask task) {
    this.task = task;
  }

  @Override public void run() {
    task.resetResendState();
  }

  public static Runnable create(UserSignUpActivity3.AttemptTask task) {
    return new SignUpAttemptRunnable(task);
  }

  private static Runnable build(UserSignUpActivity3.AttemptTask task) {
    return new SignUpAttemptRunnable(task);
  }
}
