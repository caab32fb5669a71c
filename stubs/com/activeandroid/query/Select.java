/*
 * Stand-in for ActiveAndroid (not served in a version these calls fit): select rows of a model's
 * table. Each where() adds a condition joined by AND; its arguments are bound as parameters,
 * booleans as 1 and 0.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    /**
     * Only where, orderBy and the three run methods exist in this stub; ActiveAndroid's From also
     * offers joins, grouping, limit and offset.
     */
    public static final class From<T extends Model> {
        private final Class<T> type;
        private final List<String> conditions = new ArrayList<>();
        private final List<String> arguments = new ArrayList<>();
        private String orderBy;

        From(Class<T> type) {
            this.type = type;
        }

        public From<T> where(String clause, Object... args) {
            conditions.add("(" + clause + ")");
            for (Object arg : args) {
                arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
            }
            return this;
        }

        public From<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public List<T> execute() {
            return query(null);
        }

        public T executeSingle() {
            List<T> rows = query("1");
            return rows.isEmpty() ? null : rows.get(0);
        }

        public boolean exists() {
            return !query("1").isEmpty();
        }

        private List<T> query(String limit) {
            String selection = conditions.isEmpty() ? null : android.text.TextUtils.join(" AND ", conditions);
            Cursor cursor = ActiveAndroid.database(type).query(ActiveAndroid.tableName(type), null, selection,
                    arguments.toArray(new String[0]), null, null, orderBy, limit);
            List<T> rows = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    T row = type.newInstance();
                    row.loadFromCursor(cursor);
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return rows;
        }
    }
}
