/*
 * IntentService that reads a SyncDataType from each intent and runs one of three remote syncs:
 * teacher classes, the parent's children, or one class's students. Each sync gets an rx Observable
 * from ApiClient, saves the response to the content provider in doOnNext, maps it to an item
 * count, and switches to the main thread to report to DataSyncController. Teacher-class results go
 * to onStatusChanged, children to onStatusFinished, and class students to onStatusUpdated with the
 * class id. On error, each reports STATUS_FAILED with a count of 0. onCreate loads the user
 * profile, resolver and controller before any intent is handled.
 */
package com.aldato.dududiary.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;

import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDDAORemote;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.network.models.DDClassRecords;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.utilities.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DataSyncService extends IntentService {

    public enum SyncDataType {
        TEACHER_CLASSES, PARENT_CHILDREN, CLASS_STUDENTS
    }

    public static final String TAG = LogUtils.getTag(DataSyncService.class);

    private DDUserProfile userProfile;

    private ContentResolver contentResolver;
    private DataSyncController syncController;

    public static final String ACTION_SYNC_START = "com.aldato.dududiary.sync.start";
    public static final String ACTION_SYNC_SUCCEED = "com.aldato.dududiary.sync.succeed";
    public static final String ACTION_SYNC_FAILED = "com.aldato.dududiary.sync.failed";

    private static final String SYNCED_ITEM_COUNT = "synced_item_count";

    public DataSyncService() {
        super("DDDataSyncService");
    }

    // Installed once per process, so each new service instance does not wrap the handler again.
    static {
        // Captures the handler present when the class loads, so the new handler can log and then
        // chain to it. If no handler was set before, the exception is only logged.
        final Thread.UncaughtExceptionHandler previousHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtils.error(TAG, "Uncaught sync exception.",
                        ex);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        userProfile = DDUserProfile.getCurrentUserProfile(this);
        contentResolver = getContentResolver();
        // getInstance also refreshes the controller's stored context to this service's application
        // context.
        syncController = DataSyncController.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives null here, and switching on a null enum throws
        // NullPointerException, so every starter must set the type; DataSyncController's three
        // sync methods all do.
        SyncDataType dataType = (SyncDataType) intent.getSerializableExtra(
                "extras_key_sync_data_type");

        // -1 is the default when no class id was passed; only the CLASS_STUDENTS case reads it.
        int classId = intent.getIntExtra("extras_key_class_id",
                -1);

        switch (dataType) {
            case TEACHER_CLASSES:
                syncTeacherClasses();
                break;

            case PARENT_CHILDREN:
                syncParentChildren();
                break;

            case CLASS_STUDENTS:
                if (classId != -1) {
                    syncClassStudents(classId);
                }
                break;
        }
    }

    private void syncTeacherClasses() {
        // doOnNext runs before map for each emitted response, so the class records are written to
        // the provider before the count reaches the main thread. If saving throws, the error path
        // reports STATUS_FAILED instead.
        ApiClient.getService(this)
                .getTeacherClasses()
                .doOnNext(new Action1<DDClassRecords>() {

                    @Override
                    public void call(DDClassRecords response) {
                        saveClassRecords(response);

                    }

                    public void saveClassRecords(DDClassRecords dataWrapper) {
                        // saveList writes the response's class list under
                        // DDClassRecord.CONTENT_URI.
                        DDDAORemote.saveList(DataSyncService.this, dataWrapper.classes, DDClassRecord.CONTENT_URI
                        );
                    }

                })
                .map(new Func1<DDClassRecords, Integer>() {

                    @Override
                    public Integer call(DDClassRecords classesWrapper) {
                        return countClassRecords(classesWrapper);
                    }

                    public Integer countClassRecords(DDClassRecords dataWrapper) {
                        // The count sent to listeners is the list size; for example, 5 classes
                        // gives onStatusChanged(STATUS_OK, 5).
                        return dataWrapper.classes.size();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer itemCount) {
                        notifySyncSucceeded(itemCount);
                    }

                    public void notifySyncSucceeded(Integer itemCount) {
                        syncController.onStatusChanged(DataSyncController.SyncStatus.STATUS_OK, itemCount);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        notifySyncFailed(error);
                    }

                    public void notifySyncFailed(Throwable error) {
                        // Failure always reports a count of 0, and the Throwable is not passed on
                        // to listeners.
                        syncController.onStatusChanged(DataSyncController.SyncStatus.STATUS_FAILED, 0);
                    }
                });
    }

    private void syncParentChildren() {
        ApiClient.getService(this).getParentChildren()
                .doOnNext(new Action1<DDChildrens>() {
                    @Override
                    public void call(DDChildrens dataWrapper) {
                        saveChildren(dataWrapper);
                    }

                    public void saveChildren(DDChildrens dataWrapper) {
                        // Passes the selection "1", which SQL treats as true for every row, so all
                        // stored child ids are cleared before the fresh list is saved.
                        getContentResolver().delete(DDStudent.CHILDREN_REMOTE_IDS_URI, "1", null);
                        for (DDStudent child : dataWrapper.children) {
                            // Marks each returned student as the user's child before the list is
                            // written under DDStudent.CONTENT_URI.
                            child.isMyChild = true;
                        }
                        DDDAORemote.saveList(DataSyncService.this, dataWrapper.children,
                                DDStudent.CONTENT_URI);
                    }
                })
                .map(new Func1<DDChildrens, Integer>() {

                    @Override
                    public Integer call(DDChildrens dataWrapper) {
                        return countChildren(dataWrapper);
                    }

                    public Integer countChildren(DDChildrens dataWrapper) {
                        return dataWrapper.children.size();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer itemCount) {
                        notifySyncSucceeded(itemCount);
                    }

                    public void notifySyncSucceeded(Integer itemCount) {
                        // Children results are reported through onStatusFinished, unlike teacher
                        // classes, which use onStatusChanged.
                        syncController.onStatusFinished(DataSyncController.SyncStatus.STATUS_OK, itemCount);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        notifySyncFailed(error);
                    }

                    public void notifySyncFailed(Throwable error) {
                        syncController.onStatusFinished(DataSyncController.SyncStatus.STATUS_FAILED, 0);
                    }
                });
    }

    private void syncClassStudents(final int classId) {
        // classId is final so the anonymous callbacks can capture it for both the save and the
        // report.
        ApiClient.getService(this).getClassStudents(classId)
                .doOnNext(new Action1<DDStudents>() {
                    @Override
                    public void call(DDStudents dataWrapper) {
                        saveStudents(dataWrapper);
                    }

                    public void saveStudents(DDStudents dataWrapper) {
                        // saveStudentsInClass receives the class id alongside the list, tying the
                        // saved students to that class.
                        DDStudent.saveStudentsInClass(DataSyncService.this, dataWrapper.students, DDStudent.CONTENT_URI, classId
                        );
                    }
                })
                .map(new Func1<DDStudents, Integer>() {

                    @Override
                    public Integer call(DDStudents dataWrapper) {
                        return countStudents(dataWrapper);
                    }

                    public Integer countStudents(DDStudents dataWrapper) {
                        return dataWrapper.students.size();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer itemCount) {
                        notifySyncSucceeded(itemCount);
                    }

                    public void notifySyncSucceeded(Integer itemCount) {
                        // Reports the class id with the count; for example, 12 students in class 7
                        // gives onStatusUpdated(7, STATUS_OK, 12).
                        syncController.onStatusUpdated(classId,
                                DataSyncController.SyncStatus.STATUS_OK, itemCount);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        notifySyncFailed(error);
                    }

                    public void notifySyncFailed(Throwable error) {
                        syncController.onStatusUpdated(classId,
                                DataSyncController.SyncStatus.STATUS_FAILED, 0);
                    }
                });

    }

}
