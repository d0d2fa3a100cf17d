// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the SQLite column types.
package com.lidroid.xutils.db.sqlite;

/** The type a column is created with. */
public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
