// Stand-in for the LitePal library's FluentQuery: a query built from where and order, then counted
// or read into model objects.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private String whereClause;
    private String[] whereArgs;
    private String orderBy;

    FluentQuery where(String whereClause, String[] whereArgs) {
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        return this;
    }

    FluentQuery order(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public int count(Class<?> modelClass) {
        try (Cursor cursor = LitePal.getDatabase(modelClass).query(LitePal.tableName(modelClass),
                new String[]{"COUNT(*)"}, whereClause, whereArgs, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase(modelClass).query(LitePal.tableName(modelClass),
                null, whereClause, whereArgs, null, null, orderBy)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                ((LitePalSupport) row).readFrom(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
        return rows;
    }
}
