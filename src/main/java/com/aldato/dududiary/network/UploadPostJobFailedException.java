/*
 * Exception for a failed post upload that carries one of the ERROR_ codes below, read through
 * getError; the message is the same for every code.
 */
package com.aldato.dududiary.network;

public class UploadPostJobFailedException extends Exception {

    public static final int ERROR_MISSING_ASSET = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_UPLOAD_PHOTO_FAILED = 3;
    public static final int ERROR_UPLOAD_JOB_FIALED = 4;
    public static final int ERROR_NETWORK_WIFI_ONLY = 5;
    private int error;

    /**
     * With no code given, the error defaults to ERROR_UPLOAD_PHOTO_FAILED (3).
     */
    public UploadPostJobFailedException() {
        this(ERROR_UPLOAD_PHOTO_FAILED);
    }
    public UploadPostJobFailedException(int error) {
        super("Failed to upload post job");
        this.error = error;
    }

    public int getError() {
        return error;
    }

}
