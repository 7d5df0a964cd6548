/*
 * Holds one process-wide Otto Bus; ThreadEnforcer.MAIN restricts its use to the main thread.
 */
package com.aldato.dududiary.app.b;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusHolder {

    private static final Bus bus = new Bus(ThreadEnforcer.MAIN);

    public static Bus getBus() {
      return bus;
    }
}
