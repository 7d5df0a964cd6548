// Stand-in for the Fabric SDK (io.fabric.sdk.android): gives the crash reporter's error log.
package io.fabric.sdk.android;

public class Fabric {

    static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }
}
