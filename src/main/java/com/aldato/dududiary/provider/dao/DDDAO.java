package com.aldato.dududiary.provider.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.TableColumn;
import com.google.common.collect.Lists;
import com.google.common.primitives.Bytes;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The base class for entities stored through the content provider. Table and
 * column layout are read from annotations on the entity class and its public
 * fields.
 */
public abstract class DDDAO implements Serializable {

    /**
     * restoreFromCursor reads mId from a column of this name. A row without it leaves mId
     * unchanged.
     */
    public static final String RECORD_ID = "_id";
    public static final String AUTHORITY = "com.aldato.dududiary.provider";

    private static final String TAG = "DDContent";

    public static final Uri CONTENT_URI = Uri.parse("content://com.aldato.dududiary.provider");

    /**
     * Transient fields are not written by Java serialization, so they are null after
     * deserializing. The same holds for mUri, which getUri rebuilds from mId.
     */
    public transient Uri mBaseUri;

    /**
     * Marks an entity that has never been inserted. SQLite AUTOINCREMENT ids start at 1, so no
     * stored row has this id.
     */
    public static final int NOT_SAVED = -1;

    /**
     * The URI of this instance.
     */
    public transient Uri mUri = null;

    /**
     * The _ID of this instance.
     */
    public long mId = NOT_SAVED;

    /**
     * Abstract method to define the Uri to this entity.
     *
     * @return The content uri of the subclass.
     */
    abstract protected Uri contentUri();

    protected DDDAO() {
    }

    /**
     * Use this method if you have a Cursor on hand obtained by a query using
     * the Uri of this entity.
     *
     * @param context
     * @param cursor
     *            The Cursor to restore this instance from.
     * @return A deserialized instance of this entity.
     */
    public <T extends DDDAO> T restore(Context context, Cursor cursor) {
        // Only columns that are present and non-null overwrite fields; other fields keep their
        // values. The unchecked cast means the caller's T must match the runtime class, or a
        // ClassCastException is thrown at the call site.
        restoreFromCursor(this, cursor);
        return (T) this;
    }

    /**
     * Always closes the cursor, including when an exception escapes. A null cursor gives an empty
     * list. clazz needs an accessible no-argument constructor. Rows whose instance cannot be
     * created are skipped, so the list can be shorter than the cursor.
     */
    public static <T extends DDDAO> ArrayList<T> restoreList(Context context, Cursor cursor, Class<T> clazz) {
        ArrayList<T> result = Lists.newArrayList();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    try {
                        T object = clazz.newInstance();
                        object.restore(context, cursor);
                        result.add(object);
                    }
                    catch (InstantiationException ex) {
                        ex.printStackTrace();
                    } catch (IllegalAccessException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Use this to obtain a ContentValues object from this entity.
     *
     * @return The ContentValues object.
     */
    public ContentValues toContentValues() {
        return DDDAO.toContentValues(this);
    }

    /**
     * Use this method to obtain the uri of an existing entity.
     *
     * @return This instance's uri, built from the content uri and the _ID.
     */
    public Uri getUri() {
        // Built once and cached, so the uri reflects mId as it was at the first call.
        if (null == mUri) {
            mUri = ContentUris.withAppendedId(contentUri(), mId);
        }

        return mUri;
    }

    /**
     * Use this method to identify an existing entity.
     *
     * @param context
     * @return True if this instance already exists, else false.
     */
    public boolean isSaved(Context context) {
        // Decided by mId alone; context is not used.
        return mId != NOT_SAVED;
    }

    /**
     * This method handles saving an entity. If the entity does not exist, it
     * is inserted and its _ID is taken from the returned uri. If it already
     * exists, it is updated by applying a ContentValues object to the provider.
     *
     * @param context
     * @return A uri to this entity.
     */
    public Uri save(Context context) {
        // update() calls getUri(), so mUri is set by the time it is returned on the saved path.
        Uri result = null;
        if (isSaved(context)) {
            update(context, toContentValues());
            result = mUri;
        }
        else {
            result = context.getContentResolver().insert(contentUri(), toContentValues());
            mId = Long.parseLong(result.getPathSegments().get(1));
        }

        return result;
    }

    /**
     * Use this method to update an existing entity.
     *
     * @param context
     * @param values
     *            The ContentValues to be applied.
     * @return The number of rows affected.
     */
    public int update(Context context, ContentValues values) {
        // Only a saved entity can be updated. An unsaved one throws UnsupportedOperationException.
        if (isSaved(context)) {
            return context.getContentResolver().update(getUri(), values, null, null);
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Use this method to delete an existing entity from the content provider.
     *
     * @param context
     * @return The number of rows affected.
     */
    public int delete(Context context) {
        // mId is not reset afterwards, so isSaved still returns true after a delete.
        return context.getContentResolver().delete(getUri(), null, null);
    }

    /**
     * Needs the TableColumn annotation on the class. Returns the first public field annotated
     * FieldFlag, read as a static Uri. Java does not specify the order of getFields, so with more
     * than one such field the choice is unspecified.
     */
    public static Uri getContentUri(Class<? extends DDDAO> entityClass) {
        if (!entityClass.isAnnotationPresent(TableColumn.class)) {
            throw new RuntimeException("Table must have DDTable annotation");
        }

        Field[] fields = entityClass.getFields();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(FieldFlag.class)) {
                continue;
            }

            try {
                return (Uri) field.get(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        throw new RuntimeException("Table must have DDContentUri annotated uri");
    }

    /**
     * @param entity
     *            An instance of this entity.
     * @return A ContentValues object filled with this entities members (fields).
     */
    public static ContentValues toContentValues(DDDAO entity) {
        // Only public fields annotated ColumnInfo are written, including inherited ones. mId has
        // no such annotation, so the row id is never in the values. Fields of types not listed
        // below are left out.
        ContentValues values = new ContentValues();

        Class<? extends DDDAO> clazz = entity.getClass();
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(ColumnInfo.class)) {
                continue;
            }

            Class<?> fieldType = field.getType();
            ColumnInfo ddColumn = field.getAnnotation(ColumnInfo.class);
            String columnName = ddColumn.columnName();
            try {
                Object value = field.get(entity);
                // A null reference becomes SQL NULL. Primitive fields are boxed, so they are never
                // null here.
                if (value == null) {
                    values.putNull(columnName);
                    continue;
                }

                if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
                    values.put(columnName, (Byte) value);
                }
                else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
                    values.put(columnName, (Short) value);
                }
                else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                    values.put(columnName, (Integer) value);
                }
                else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                    values.put(columnName, (Long) value);
                }
                else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                    values.put(columnName, (Float) value);
                }
                else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                    values.put(columnName, (Double) value);
                }
                else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                    values.put(columnName, (Boolean) value);
                }
                else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
                    values.put(columnName, value.toString());
                }
                else if (fieldType.equals(String.class)) {
                    values.put(columnName, value.toString());
                }
                else if (fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
                    values.put(columnName, value instanceof Byte[] ? Bytes.toArray(Arrays.asList((Byte[]) value)) : (byte[]) value);
                }
                else if (fieldType.equals(Date.class)) {
                    // Dates are stored as epoch milliseconds, the same form that restoreFromCursor
                    // reads back.
                    values.put(columnName, ((Date) value).getTime());
                }
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * Use this method to restore an entity from a provided cursor.
     *
     * @param entity
     *            An instance of this entity.
     * @param cursor
     *            A cursor positioned on a row filled by this entities
     *            members.
     */
    public static void restoreFromCursor(DDDAO entity, Cursor cursor) {
        // The cursor must already be positioned on a row. A missing column is logged and skipped,
        // and a null column leaves its field unchanged.
        Class<? extends DDDAO> clazz = entity.getClass();
        Field[] fields = clazz.getFields();

        final int idIndex = cursor.getColumnIndex(RECORD_ID);
        if (idIndex != -1) {
            entity.mId = cursor.getLong(idIndex);
        }

        for (Field field : fields) {
            if (!field.isAnnotationPresent(ColumnInfo.class)) {
                continue;
            }

            Class<?> fieldType = field.getType();
            ColumnInfo ddColumn = field.getAnnotation(ColumnInfo.class);
            String columnName = ddColumn.columnName();
            int colIndex = cursor.getColumnIndex(columnName);
            if (colIndex == -1) {
                Log.i(TAG, "cursor index is -1");
                continue;
            }

            Object value = null;
            if (cursor.isNull(colIndex)) {
                // null columns leave the field untouched
                continue;
            } else if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
                value = (byte) cursor.getInt(colIndex);
            } else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
                value = cursor.getShort(colIndex);
            } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                value = cursor.getInt(colIndex);
            } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                value = cursor.getLong(colIndex);
            } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                value = cursor.getFloat(colIndex);
            } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                value = cursor.getDouble(colIndex);
            } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                // Booleans are stored as 0 or 1. Any non-zero value reads back as true.
                Integer intVal = cursor.getInt(colIndex);
                if (intVal != 0) {
                    value = true;
                } else {
                    value = false;
                }
            } else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
                String strVal = cursor.getString(colIndex);
                // An empty stored string makes charAt(0) throw StringIndexOutOfBoundsException.
                value = strVal.charAt(0);
            } else if (fieldType.equals(String.class)) {
                value = cursor.getString(colIndex);
            } else if (fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
                byte[] blob = cursor.getBlob(colIndex);
                value = fieldType.equals(Byte[].class) ? Bytes.asList(blob).toArray(new Byte[0]) : blob;
            } else if (fieldType.equals(Date.class)) {
                long time = cursor.getLong(colIndex);
                Date val = new Date(time);
                value = val;
            }

            if (null != value) {
                try {
                    field.set(entity, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the class has no TableColumn annotation.
     */
    public static <T extends DDDAO> String getTableName(Class<T> clazz) {
        if (!clazz.isAnnotationPresent(TableColumn.class)) {
            return null;
        }

        TableColumn ddAnnotation = clazz.getAnnotation(TableColumn.class);
        return ddAnnotation.table();
    }

    /**
     * Use this method to obtain a SQL representation of this entity.
     *
     * @return A SQL statement, which could be used for an sqlite database
     *         creation.
     */
    public static <T extends DDDAO> String buildCreateTableString(Class<T> entity) {
        // The id column name comes from the annotation's column. Column types come from
        // ColumnInfo.columnType or are inferred from the field type. Double has no inferred type and
        // throws unless columnType is set. defaultValue() is appended right after the type, so it must
        // start with a space, for example " NOT NULL". At least one ColumnInfo field is required,
        // or the statement ends in ", )".
        if (!entity.isAnnotationPresent(TableColumn.class)) {
            throw new RuntimeException("Table must have DDTable annotation");
        }

        TableColumn ddAnnotation = entity.getAnnotation(TableColumn.class);
        String tableName = ddAnnotation.table();
        if (TextUtils.isEmpty(tableName)) {
            throw new RuntimeException("Table name is empty");
        }

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(tableName).append(" (");
        builder.append(ddAnnotation.column()).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        Field[] fields = entity.getFields();
        List<Field> fieldList = new ArrayList<Field>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(ColumnInfo.class)) {
                fieldList.add(field);
            }
        }
        int fieldCount = fieldList.size();
        ArrayList<String> uniqueColumnsList = Lists.newArrayList();
        for (Field field : fieldList) {
            Class<?> fieldType = field.getType();
            ColumnInfo ddColumn = field.getAnnotation(ColumnInfo.class);
            String columnName = ddColumn.columnName();
            if (ddColumn.primaryKey()) {
                uniqueColumnsList.add(columnName);
            }

            String columnType = ddColumn.columnType();
            if(TextUtils.isEmpty(columnType)) {
                if (fieldType.equals(Integer.class) || fieldType.equals(int.class) ||
                        fieldType.equals(Long.class) || fieldType.equals(long.class) ||
                        fieldType.equals(Short.class) || fieldType.equals(short.class) ||
                        fieldType.equals(Byte.class) || fieldType.equals(byte.class) ||
                        fieldType.equals(Date.class)) {
                    columnType = "INTEGER";
                }
                else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                    columnType = "BOOLEAN";
                }
                else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                    columnType = "REAL";
                }
                else if (fieldType.equals(Character.class) || fieldType.equals(char.class) ||
                        fieldType.equals(String.class)) {
                    columnType = "TEXT";
                }
                else if (fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
                    columnType = "BLOB";
                }
                else {
                    throw new RuntimeException("Not supported type:" + fieldType);
                }
            }
            builder.append(columnName).append(' ').append(columnType).append(ddColumn.defaultValue());

            if (fieldList.indexOf(field) != fieldCount - 1)
                builder.append(", ");
        }

        // All columns marked primaryKey form one table-level constraint, not one per column. For
        // example, unique columns a and b give "UNIQUE(a, b) ON CONFLICT REPLACE". A row clashes
        // only when both values match, and the older row is then deleted.
        if (uniqueColumnsList.size() > 0) {
            builder.append(", ");
            builder.append("UNIQUE(");
            int uniqueCols = uniqueColumnsList.size();
            for (int i=0; i<uniqueCols-1; ++i) {
                builder.append(uniqueColumnsList.get(i));
                builder.append(", ");
            }
            builder.append(uniqueColumnsList.get(uniqueCols-1));
            builder.append(") ON CONFLICT REPLACE");
        }

        builder.append(')');
        return builder.toString();
    }
}
