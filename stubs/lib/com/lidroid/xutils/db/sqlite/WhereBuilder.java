// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a WHERE clause with its values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;

/** Conditions "column op ?" joined by AND / OR; the values are bound as parameters. */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        if (sql.length() > 0 && join != null) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        String trimmed = op.trim();
        if (value == null && ("=".equals(trimmed) || "==".equals(trimmed))) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(trimmed) || "<>".equals(trimmed))) {
            sql.append(" IS NOT NULL");
        } else {
            // Each non-null value becomes one ? with its converted value in args, so an IN or
            // BETWEEN with a collection gets a single placeholder; xUtils 2's WhereBuilder writes
            // the values into the clause text and expands IN and BETWEEN.
            sql.append(' ').append(trimmed).append(" ?");
            args.add(toColumnValue(value));
        }
        return this;
    }

    /** The clause without the WHERE keyword. */
    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }

    /** The value as stored: booleans as 1/0, dates as milliseconds, registered types converted. */
    public static Object toColumnValue(Object value) {
        if (value == null) {
            return null;
        }
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(value.getClass());
        if (converter != null) {
            return converter.fieldValue2ColumnValue(value);
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }
}
