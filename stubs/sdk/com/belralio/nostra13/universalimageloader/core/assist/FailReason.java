// Stand-in for the image loader bundled in the MeChat SDK (com.belralio.nostra13.universalimageloader):
// why an image did not load.
package com.belralio.nostra13.universalimageloader.core.assist;

public class FailReason {

    private final Exception cause;

    public FailReason(Exception cause) {
        this.cause = cause;
    }
}
