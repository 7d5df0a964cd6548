package com.aldato.dududiary.utilities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the selection for DDContentProvider.query: the tables (a join is allowed), where clauses
 * that are ANDed together with their arguments, and columns that must be read from one table of
 * the join.
 */
public class QueryBuilder {
    private String mTables;
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();
    private final Map<String, String> mProjectionMap = new HashMap<>();

    public QueryBuilder setTables(String tables) {
        mTables = tables;
        return this;
    }

    /**
     * A projection column of this name is read as table.column, e.g. "_id" from "users" in a join
     * where both tables have an _id.
     */
    public QueryBuilder setJoinOn(String column, String table) {
        mProjectionMap.put(column, table + "." + column);
        return this;
    }

    /**
     * ANDs the clause to those set before; an empty clause adds nothing.
     */
    public QueryBuilder setWhere(String selection, String[] selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String sortOrder) {
        if (projection != null) {
            projection = projection.clone();
            for (int i = 0; i < projection.length; i++) {
                String mapped = mProjectionMap.get(projection[i]);
                if (mapped != null) {
                    projection[i] = mapped;
                }
            }
        }
        return db.query(mTables, projection, mSelection.toString(),
                mSelectionArgs.toArray(new String[mSelectionArgs.size()]), null, null, sortOrder);
    }
}
