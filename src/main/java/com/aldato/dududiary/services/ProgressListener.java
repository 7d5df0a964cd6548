/*
 * Callbacks reporting start, progress and finish of tasks identified by id.
 */
package com.aldato.dududiary.services;

public interface ProgressListener {
    public void onStarted(long taskId);
    public void onProgress(long taskId, float progress);
    public void onFinished(long taskId, float progress);
}
