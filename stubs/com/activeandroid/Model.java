/*
 * Stand-in for ActiveAndroid (not served in a version these calls fit): a row of the table its
 * class names. save() inserts it the first time and updates it after that.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long id;

    public final Long getId() {
        return id;
    }

    /**
     * save returns nothing in this stub, whereas ActiveAndroid's save returns the row id.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            // Only public fields become columns here, because ActiveAndroid.columns uses
            // getFields(); ActiveAndroid itself also maps annotated non-public fields.
            for (Field field : ActiveAndroid.columns(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.database(getClass()).insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.database(getClass()).update(table, values, "Id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Fills this model from the cursor's current row.
     */
    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : ActiveAndroid.columns(getClass())) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            Class<?> type = field.getType();
            if (cursor.isNull(index) && !type.isPrimitive()) {
                field.set(this, null);
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else if (type == int.class || type == Integer.class) {
                field.set(this, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (type == double.class || type == Double.class) {
                field.set(this, cursor.getDouble(index));
            } else {
                field.set(this, cursor.getString(index));
            }
        }
    }
}
