/*
 * Callbacks for sync status updates with a count, status changes and finishes, each tagged with an
 * integer data type.
 */
package com.aldato.dududiary.services;

public interface SyncStatusListener {
    public void onStatusUpdated(int dataType, DataSyncController.SyncStatus status, int count);
    public void onStatusChanged(DataSyncController.SyncStatus status, int dataType);
    public void onStatusFinished(DataSyncController.SyncStatus status, int dataType);
}
