/*
 * Checked exception with a fixed message for a failed file upload.
 */
package com.aldato.dududiary.network;

public class UploadFileFailedException extends Exception {
    public UploadFileFailedException() {
        super("Failed to upload files");
    }
}
