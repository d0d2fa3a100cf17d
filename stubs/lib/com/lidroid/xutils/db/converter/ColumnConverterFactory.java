// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the registry of column converters.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

/** The converters DbUtils uses for field types it does not map by itself. */
public final class ColumnConverterFactory {
    private static final ConcurrentHashMap<Class<?>, ColumnConverter> CONVERTERS =
            new ConcurrentHashMap<Class<?>, ColumnConverter>();

    private ColumnConverterFactory() {
    }

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter columnConverter) {
        CONVERTERS.put(columnType, columnConverter);
    }

    /** The converter registered for this type, or null. */
    public static ColumnConverter getColumnConverter(Class<?> columnType) {
        return CONVERTERS.get(columnType);
    }
}
