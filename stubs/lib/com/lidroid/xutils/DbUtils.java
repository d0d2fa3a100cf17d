// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: entity storage over android.database.sqlite.
package com.lidroid.xutils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * Stores entity objects in one SQLite file. An entity's table is named by @Table (else its class
 * name) and is created on first use. Its columns are its fields of a storable type (numbers,
 * booleans as 1/0, String, Date, byte[], or a type with a registered ColumnConverter), named by
 * @Column or after the field; static, transient and @Transient fields are left out. An int or
 * long field "id" or "_id" is the auto-increment key.
 */
public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();
    private boolean debug;

    /** Called when an existing file has another version than the one asked for. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (once per file) dbName in the folder dbDir, or in the app's database folder when dbDir
     * is empty.
     */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
            DbUpgradeListener dbUpgradeListener) {
        File file;
        if (TextUtils.isEmpty(dbDir)) {
            file = context.getApplicationContext().getDatabasePath(dbName);
        } else {
            file = new File(dbDir, dbName);
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String key = file.getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(key);
        if (dbUtils == null || !dbUtils.database.isOpen()) {
            dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            INSTANCES.put(key, dbUtils);
        }
        int oldVersion = dbUtils.database.getVersion();
        if (oldVersion != dbVersion) {
            // When the stored version differs and no listener is given, the xUtils library drops
            // all tables before setting the new version; this stub only sets the version and keeps
            // the existing rows.
            if (oldVersion != 0 && dbUpgradeListener != null) {
                dbUpgradeListener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.database.setVersion(dbVersion);
        }
        return dbUtils;
    }

    /** With true, each statement is logged. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public synchronized void execNonQuery(String sql) throws DbException {
        exec(sql, new Object[0]);
    }

    /** Every matching row; an empty list when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        String sql = "SELECT * FROM \"" + table.name + "\"" + selector.getClauses();
        List<Object> args = selector.getWhereBuilder() == null ? new ArrayList<Object>()
                : selector.getWhereBuilder().getArgs();
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            log(sql);
            cursor = database.rawQuery(sql, toStrings(args));
            while (cursor.moveToNext()) {
                result.add((T) table.read(cursor));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** The first matching row, or null. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> all = findAll(selector.limit(1));
        return all.isEmpty() ? null : all.get(0);
    }

    /** Inserts the entity; its id field is left as it is. */
    public synchronized void save(Object entity) throws DbException {
        insert(entity, "INSERT");
    }

    /** Inserts the entity and writes the new row id into its id field. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        long rowId = insert(entity, "INSERT");
        if (rowId < 0) {
            return false;
        }
        table.setId(entity, rowId);
        return true;
    }

    public synchronized void saveBindingIdAll(List<?> entities) throws DbException {
        inTransaction(entities, 0);
    }

    /**
     * Inserts an entity whose id is unset (null or 0) and binds the new id; else writes the row
     * with that id, inserting it again when it is gone.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.id == null) {
            insert(entity, "INSERT");
        } else if (table.hasId(entity)) {
            insert(entity, "INSERT OR REPLACE");
        } else {
            saveBindingId(entity);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        inTransaction(entities, 1);
    }

    /** Updates the row with the entity's id: the given columns, or all when none are given. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        update(entity, WhereBuilder.b(table.id.name, "=", table.id.get(entity)), updateColumnNames);
    }

    /** Updates the matching rows: the given columns, or all but the id when none are given. */
    public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        TableInfo table = table(entity.getClass());
        List<ColumnInfo> columns = table.columns(updateColumnNames);
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append('"').append(columns.get(i).name).append("\" = ?");
            args.add(columns.get(i).get(entity));
        }
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
            args.addAll(whereBuilder.getArgs());
        }
        exec(sql.toString(), args.toArray());
    }

    /** Deletes the row with the entity's id. */
    public synchronized void delete(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        delete(entity.getClass(), WhereBuilder.b(table.id.name, "=", table.id.get(entity)));
    }

    /** Deletes the matching rows; a null builder deletes them all. */
    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        String sql = "DELETE FROM \"" + table.name + "\"";
        Object[] args = new Object[0];
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sql += " WHERE " + whereBuilder.getSql();
            args = whereBuilder.getArgs().toArray();
        }
        exec(sql, args);
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        inTransaction(entities, 2);
    }

    /** Runs saveBindingId (0), saveOrUpdate (1) or delete (2) on each entity, all or nothing. */
    private void inTransaction(List<?> entities, int operation) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                if (operation == 0) {
                    saveBindingId(entity);
                } else if (operation == 1) {
                    saveOrUpdate(entity);
                } else {
                    delete(entity);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts all columns, the auto-increment id only when it is set; returns the row id. */
    private long insert(Object entity, String verb) throws DbException {
        TableInfo table = table(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (ColumnInfo column : table.columns) {
            if (column == table.id && table.autoIncrement && !table.hasId(entity)) {
                continue;
            }
            names.append(names.length() == 0 ? "" : ", ").append('"').append(column.name).append('"');
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(column.get(entity));
        }
        String sql = names.length() == 0 ? verb + " INTO \"" + table.name + "\" DEFAULT VALUES"
                : verb + " INTO \"" + table.name + "\" (" + names + ") VALUES (" + marks + ")";
        exec(sql, args.toArray());
        Cursor cursor = database.rawQuery("SELECT last_insert_rowid()", null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private void exec(String sql, Object[] args) throws DbException {
        log(sql);
        try {
            database.execSQL(sql, args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        }
        return strings;
    }

    /** The entity's table, created in this file on first use. */
    private TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table;
        synchronized (TABLES) {
            table = TABLES.get(entityType);
            if (table == null) {
                table = new TableInfo(entityType);
                TABLES.put(entityType, table);
            }
        }
        if (!createdTables.contains(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
            for (int i = 0; i < table.columns.size(); i++) {
                ColumnInfo column = table.columns.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" ").append(column.dbType);
                if (column == table.id) {
                    sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            exec(sql.append(')').toString(), new Object[0]);
            createdTables.add(table.name);
        }
        return table;
    }

    private static class TableInfo {
        final Class<?> type;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        boolean autoIncrement;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null && !TextUtils.isEmpty(table.name()) ? table.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.getAnnotation(Transient.class) != null) {
                        continue;
                    }
                    ColumnDbType dbType = dbType(field.getType());
                    if (dbType == null) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    ColumnInfo info = new ColumnInfo(field,
                            column != null && !TextUtils.isEmpty(column.column()) ? column.column() : field.getName(),
                            dbType);
                    // This stub finds the id only by the field names id and _id, unlike the xUtils
                    // library, which also takes a field marked with its @Id annotation.
                    if (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        id = info;
                        Class<?> t = field.getType();
                        autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                        columns.add(0, info);
                    } else {
                        columns.add(info);
                    }
                }
            }
        }

        /** The named columns (by column or field name), or all but the id when none are named. */
        List<ColumnInfo> columns(String... names) throws DbException {
            List<ColumnInfo> result = new ArrayList<ColumnInfo>();
            if (names == null || names.length == 0) {
                for (ColumnInfo column : columns) {
                    if (column != id) {
                        result.add(column);
                    }
                }
                return result;
            }
            for (String name : names) {
                ColumnInfo found = null;
                for (ColumnInfo column : columns) {
                    if (column.name.equals(name) || column.field.getName().equals(name)) {
                        found = column;
                        break;
                    }
                }
                if (found == null) {
                    throw new DbException("no column " + name + " in " + this.name);
                }
                result.add(found);
            }
            return result;
        }

        boolean hasId(Object entity) throws DbException {
            Object value = id.get(entity);
            return value != null && !(value instanceof Number && ((Number) value).longValue() == 0);
        }

        void setId(Object entity, long rowId) throws DbException {
            if (id != null && autoIncrement) {
                Class<?> t = id.field.getType();
                if (t == int.class || t == Integer.class) {
                    id.set(entity, Integer.valueOf((int) rowId));
                } else {
                    id.set(entity, Long.valueOf(rowId));
                }
            }
        }

        Object read(Cursor cursor) throws Exception {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (ColumnInfo column : columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index >= 0) {
                    column.read(entity, cursor, index);
                }
            }
            return entity;
        }

        private static ColumnDbType dbType(Class<?> t) {
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(t);
            if (converter != null) {
                return converter.getColumnDbType();
            }
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                    || t == Boolean.class || Date.class.isAssignableFrom(t)) {
                return ColumnDbType.INTEGER;
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return ColumnDbType.REAL;
            }
            if (t == String.class || t == char.class || t == Character.class) {
                return ColumnDbType.TEXT;
            }
            if (t == byte[].class) {
                return ColumnDbType.BLOB;
            }
            return null;
        }
    }

    private static class ColumnInfo {
        final Field field;
        final String name;
        final ColumnDbType dbType;

        ColumnInfo(Field field, String name, ColumnDbType dbType) {
            this.field = field;
            this.name = name;
            this.dbType = dbType;
            field.setAccessible(true);
        }

        /** The field's value as stored. */
        Object get(Object entity) throws DbException {
            try {
                Object value = field.get(entity);
                ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
                if (converter != null) {
                    return value == null ? null : converter.fieldValue2ColumnValue(value);
                }
                return WhereBuilder.toColumnValue(value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, Object value) throws DbException {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void read(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> t = field.getType();
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(t);
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    set(entity, converter != null ? converter.getFieldValue(cursor, index) : null);
                }
                return;
            }
            Object value;
            if (converter != null) {
                value = converter.getFieldValue(cursor, index);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) == 1;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                value = s.length() > 0 ? s.charAt(0) : null;
            } else if (t == byte[].class) {
                value = cursor.getBlob(index);
            } else if (t == java.sql.Date.class) {
                value = new java.sql.Date(cursor.getLong(index));
            } else if (Date.class.isAssignableFrom(t)) {
                value = new Date(cursor.getLong(index));
            } else {
                value = cursor.getString(index);
            }
            if (value != null || !t.isPrimitive()) {
                set(entity, value);
            }
        }
    }
}
