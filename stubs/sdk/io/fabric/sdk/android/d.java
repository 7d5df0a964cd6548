// Stand-in for the Fabric SDK (io.fabric.sdk.android) under the short name the code calls:
// d.i() gives the same error log as Fabric.getLogger().
package io.fabric.sdk.android;

public class d {

    public static Logger i() {
        return Fabric.LOGGER;
    }
}
