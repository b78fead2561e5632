// Stand-in for xUtils 2 com.lidroid.xutils.db.sqlite.Selector: a SELECT on one entity table, values kept as parameters.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        // Each call adds one more AND condition in this stub, whereas in xUtils 2 `where` starts a
        // new condition set and replaces whatever earlier `where` calls built.
        return append("AND", columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private Selector append(String join, String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(' ').append(join).append(' ');
        }
        where.append('"').append(columnName).append('"');
        if (value == null) {
            where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(' ').append(op).append(" ?");
            args.add(String.valueOf(Table.toDb(value)));
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", " : "").append('"').append(columnName).append('"').append(desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE, ORDER BY and LIMIT part of the statement. */
    public String getSqlTail() {
        StringBuilder sb = new StringBuilder();
        if (where.length() > 0) {
            sb.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
