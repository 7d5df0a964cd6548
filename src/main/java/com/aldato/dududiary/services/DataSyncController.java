/*
 * Process-wide singleton that starts DataSyncService with a sync type extra, plus a class id for
 * student syncs. It fans the service's status callbacks out to every registered listener.
 * getInstance must be called before any sync method, because it stores the application context the
 * intents are built from, and each call overwrites that context. The controller itself implements
 * SyncStatusListener: DataSyncService reports to it, and it relays the same arguments to each
 * listener in the set.
 */
package com.aldato.dududiary.services;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;

public class DataSyncController implements SyncStatusListener {

    public enum SyncStatus {
        STATUS_FAILED, STATUS_OK, ;
    }

    /**
     * Ignores all three callbacks.
     */
    public static class NoOpSyncListener implements SyncStatusListener {

        @Override
        public void onStatusChanged(SyncStatus status, int count) {

        }

        @Override
        public void onStatusUpdated(int classId, SyncStatus status, int clsCount) {

        }

        @Override
        public void onStatusFinished(SyncStatus status, int classCount) {

        }
    }


    public static final String TAG = DataSyncController.class.getSimpleName();

    private static final DataSyncController INSTANCE = new DataSyncController();

    private Context context;

    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry and notifies it
     * once; the order of notification is unspecified.
     */
    private HashSet<SyncStatusListener> listeners;

    private DataSyncController() {
        listeners = new HashSet<>();
    }

    public static DataSyncController getInstance(Context context) {
        // Stores the application context rather than the caller's, so the singleton does not hold
        // on to an Activity; the same instance is returned every time.
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public void addListener(SyncStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SyncStatusListener listener) {
        listeners.remove(listener);
    }

    public void syncTeacherClasses() {
        Intent intent = new Intent(context, DataSyncService.class);

        // The enum goes in as a Serializable extra; DataSyncService casts it back and switches on
        // it.
        intent.putExtra("extras_key_sync_data_type",
                DataSyncService.SyncDataType.TEACHER_CLASSES);
        context.startService(intent);
    }

    public void syncParentChildren() {
        Intent intent = new Intent(context, DataSyncService.class);
        intent.putExtra("extras_key_sync_data_type",
                DataSyncService.SyncDataType.PARENT_CHILDREN);
        context.startService(intent);
    }

    public void syncClassStudents(int classId) {
        Intent intent = new Intent(context, DataSyncService.class);
        intent.putExtra("extras_key_sync_data_type",
                DataSyncService.SyncDataType.CLASS_STUDENTS);
        // DataSyncService treats -1 as absent and skips the student sync, so a classId of -1
        // starts the service but syncs nothing.
        intent.putExtra("extras_key_class_id", classId);
        context.startService(intent);
    }

    @Override
    public void onStatusChanged(SyncStatus status, int count) {
        // DataSyncService calls these relays on the main thread. Listeners must not add or remove
        // listeners from inside a callback, since the HashSet iterator fails on concurrent
        // modification.
        for (SyncStatusListener listener : listeners) {
            listener.onStatusChanged(status, count);
        }
    }

    @Override
    public void onStatusUpdated(int classId, SyncStatus status, int clsCount) {
        for (SyncStatusListener listener : listeners) {
            listener.onStatusUpdated(classId, status, clsCount);
        }
    }

    @Override
    public void onStatusFinished(SyncStatus status, int classCount) {
        for (SyncStatusListener listener : listeners) {
            listener.onStatusFinished(status, classCount);
        }
    }
}
