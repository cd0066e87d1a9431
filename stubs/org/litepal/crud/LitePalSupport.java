// Stand-in for the LitePal library's LitePalSupport: base class of a stored model. save() inserts
// the object as a new row the first time and updates that row afterwards; a field named "id" gets
// the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        Class<?> modelClass = getClass();
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(modelClass)) {
                if (!LitePal.isIdField(field)) {
                    putValue(values, field.getName(), field.get(this));
                }
            }
            String table = LitePal.tableName(modelClass);
            if (baseObjId > 0 && LitePal.getDatabase(modelClass).update(table, values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long rowId = LitePal.getDatabase(modelClass).insert(table, null, values);
            if (rowId == -1) {
                return false;
            }
            setRowId(rowId);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills this object from the cursor's current row. */
    public void readFrom(Cursor cursor) throws IllegalAccessException {
        for (Field field : LitePal.columns(getClass())) {
            int index = cursor.getColumnIndex(LitePal.isIdField(field) ? "id" : field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(this, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(this, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(this, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(this, cursor.getDouble(index));
            } else {
                field.set(this, cursor.getString(index));
            }
        }
        setRowId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
    }

    private void setRowId(long rowId) throws IllegalAccessException {
        baseObjId = rowId;
        for (Field field : LitePal.columns(getClass())) {
            if (LitePal.isIdField(field)) {
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(this, (int) rowId);
                } else if (type == long.class || type == Long.class) {
                    field.set(this, rowId);
                }
            }
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer || value instanceof Short) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, value.toString());
        }
    }
}
