// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a SELECT of one entity type.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** Which rows of an entity's table to read: a where clause, an order and a limit. */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.or(columnName, op, value);
        return this;
    }

    /** Each call adds one more sort key after the earlier ones. */
    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add('"' + columnName + '"' + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /** "WHERE ... ORDER BY ... LIMIT ..." (each part only when set), after the table name. */
    public String getClauses() {
        StringBuilder sb = new StringBuilder();
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sb.append(" WHERE ").append(whereBuilder.getSql());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        if (limit >= 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }
}
