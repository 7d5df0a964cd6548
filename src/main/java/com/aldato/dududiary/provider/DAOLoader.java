/*
 * Loads every row of one provider URI on a background thread and turns each row into an object of
 * the given DAO class. The query settings are held in fields. Each load runs queryData, which
 * replaces the previous cursor, watches the new one for changes and materialises it through
 * readCursor. The resulting list is cached in data and handed on through setResult. The open
 * cursor and the cached list are shared with onStartLoading, which redelivers them, and with the
 * cancel and reset paths, which close the cursor. The cancellation signal is guarded by the
 * loader's own lock.
 */
package com.aldato.dududiary.provider;

import android.annotation.TargetApi;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import com.aldato.dududiary.provider.dao.DDDAO;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

/**
 * A specialized Loader that queries the {@link android.content.ContentResolver},
 * returns the rows as ArrayList<D extends DDDAO>, monitors the data for changes, and reports
 * them to the client.
 */
public class DAOLoader<D extends DDDAO> extends AsyncTaskLoader {
    private static final String TAG = "DAOLoader";

    /**
     * Passed to setUpdateThrottle in the constructor, so reloads triggered by content changes are
     * spaced at least 300 ms apart.
     */
    private static final int DEFAULT_UPDATE_THROTTLE = 300;

    /**
     * Cursor from the latest query. After a successful load it stays open, so its content observer
     * stays registered and onStartLoading can re-read it without querying again. It is closed by a
     * cancel, a reset or the next query.
     */
    private Cursor cursor;
    CursorLoader cursorLoader;
    /**
     * Last list passed to setResult; while non-null, onStartLoading redelivers it instead of
     * reading the cursor.
     */
    private ArrayList<D> data;

    private Uri uri;
    private Class<? extends DDDAO> daoClass;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;

    /**
     * Non-null only while queryData runs on Jelly Bean or later. It is read and written under this
     * object's lock, so cancelLoadInBackground can cancel the running query from another thread.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Registered on each new cursor; a change notification on the queried data makes the loader
     * reload if started, or remember the change for the next start.
     */
    final ForceLoadContentObserver observer;

    @Override
    public void deliverResult(Object data) {
        // The superclass is used as a raw type, so results arrive as Object and are cast back to
        // the list type before being cached and delivered.
        setResult((ArrayList<D>) data);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Object loadInBackground() {
        return queryData();
    }

    @Override
    public void onCanceled(Object data) {
        cancelResult((ArrayList<D>) data);
    }

    public DAOLoader(Context context, Class<? extends DDDAO> daoClass) {
        // Null projection, selection, arguments and sort order ask the resolver for all columns of
        // all rows in its default order.
        this(context, daoClass, null, null, null, null);
    }

    public DAOLoader(Context context, Class<? extends DDDAO> daoClass, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is derived from the DAO class through DDDAO.getContentUri.
        this(context, DDDAO.getContentUri(daoClass), daoClass, projection, selection, selectionArgs, sortOrder);
    }

    public DAOLoader(Context context, Uri uri, Class<? extends DDDAO> daoClass, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        this.daoClass = daoClass;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        observer = new ForceLoadContentObserver();
        setUpdateThrottle(DEFAULT_UPDATE_THROTTLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ArrayList<D> queryData() {
        if (DDUtils.isJellyBeanOrLater()) {
            synchronized (this) {
                // Checked under the same lock that cancelLoadInBackground takes, so a cancel that
                // arrives before the signal exists stops the load here instead of being lost.
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                cancellationSignal = new CancellationSignal();
            }
        }
        try {
            // The previous cursor is closed before it is replaced; its observer registration goes
            // with it, and the new cursor registers its own below.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
            if (DDUtils.isJellyBeanOrLater()) {
                cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
            } else {
                cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            }
            if (cursor != null) {
                try {
                    // Ensure the cursor window is filled
                    cursor.getCount();
                    // Registering after the window is filled ties reloads to this result;
                    // readCursor then walks the rows from the start.
                    cursor.registerContentObserver(observer);
                    return readCursor(cursor);
                } catch (RuntimeException ex) {
                    // A RuntimeException while filling or reading the cursor closes it and falls
                    // through to an empty list rather than failing the load. An exception from the
                    // query call itself still propagates.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Also returned when the resolver gives back a null cursor, so callers always receive
            // a list.
            return new ArrayList<D>();
        } finally {
            synchronized (this) {
                // Cleared in finally so a later cancel cannot reach the signal of a query that has
                // already finished.
                cancellationSignal = null;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void cancelLoadInBackground() {
        // Before Jelly Bean there is no signal, so cancelling there only closes the cursor below.
        if (DDUtils.isJellyBeanOrLater()) {
            super.cancelLoadInBackground();
            synchronized (this) {
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Called when a load has been canceled; closes the current cursor
     * before handing the canceled data to the super class.
     */
    public void cancelResult(ArrayList<D> data) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onCanceled(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
        // After a reset both the cursor and the list are gone, so the next onStartLoading finds
        // data null and forces a fresh query.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
        data = null;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    public void setResult(ArrayList<D> data) {
        this.data = data;
        super.deliverResult(data);
    }

    /**
     * Reads from the cursor's current position onward, so a fresh cursor yields all its rows. Each
     * row gets a new daoClass instance, created through its no-argument constructor and filled by
     * restore. A row whose instance cannot be created is logged and skipped, so the list can be
     * shorter than the cursor.
     */
    protected ArrayList<D> readCursor(Cursor cursor) {
        ArrayList<D> objs = new ArrayList<D>();
        if (cursor != null) {
            while(cursor.moveToNext()) {
                try {
                    DDDAO obj = daoClass.newInstance();
                    obj.restore(getContext(), cursor);
                    objs.add((D) obj);
                } catch (InstantiationException ie) {
                    ie.printStackTrace();
                } catch (IllegalAccessException ie) {
                    ie.printStackTrace();
                }
            }
        }
        return objs;
    }

    /**
     * Starts an asynchronous load of the DAO list data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     *
     * Must be called from the UI thread
     */
    @Override protected void onStartLoading() {
        // The cached list is preferred. Otherwise a still-open cursor is rewound to before its
        // first row, which is needed because readCursor starts with moveToNext, and the list is
        // rebuilt from it.
        if (data != null) {
            setResult(data);
        } else if (cursor != null && !cursor.isClosed()){
            cursor.moveToPosition(-1);
            data = readCursor(cursor);
            setResult(data);
        }

        // Example: on the first start data and cursor are both null, so nothing is delivered and
        // forceLoad runs. On a later start with a cached list and no pending change, only the
        // cached list is delivered.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override protected void onForceLoad() {
        super.onForceLoad();
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The setters only change what the next queryData asks for; they do not start a load or alter
     * a cursor already open.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String[] getProjection() {
        return projection;
    }

    public void setProjection(String[] projection) {
        this.projection = projection;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
