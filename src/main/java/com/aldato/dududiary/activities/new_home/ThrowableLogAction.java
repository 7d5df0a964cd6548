/*
 * One shared, stateless Action1 that casts its argument to Throwable and hands it to
 * MainActivity.logError; a non-Throwable argument throws ClassCastException.
 */
package com.aldato.dududiary.activities.new_home;

import rx.functions.Action1;

final class ThrowableLogAction implements Action1 {
    private static final ThrowableLogAction INSTANCE = new ThrowableLogAction();

    private ThrowableLogAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        MainActivity.logError((Throwable) throwable);
    }
}
