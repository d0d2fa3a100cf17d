// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a field type's mapping to a column.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

/** Reads and writes the fields of one type that DbUtils does not map by itself. */
public interface ColumnConverter {
    Object getFieldValue(Cursor cursor, int index);

    Object getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(Object fieldValue);

    ColumnDbType getColumnDbType();
}
