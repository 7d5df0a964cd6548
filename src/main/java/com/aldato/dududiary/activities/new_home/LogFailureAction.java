/*
 * One shared, stateless Action1 that casts its argument to Throwable and passes it to
 * MainActivity.logFailure; any other argument type throws ClassCastException.
 */
package com.aldato.dududiary.activities.new_home;

import rx.functions.Action1;

final class LogFailureAction implements Action1 {
    private static final LogFailureAction INSTANCE = new LogFailureAction();

    private LogFailureAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        MainActivity.logFailure((Throwable) throwable);
    }
}
