package com.aldato.dududiary.activities.new_home;

import rx.functions.Action1;

/**
 * Stateless and shared. The argument must be a Throwable, or the cast throws.
 */
final class ThrowableToastAction implements Action1 {
    private static final ThrowableToastAction INSTANCE = new ThrowableToastAction();

    private ThrowableToastAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        MainActivity.logFailure((Throwable) throwable);
    }
}
